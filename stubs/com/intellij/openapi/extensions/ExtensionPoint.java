// Stand-in for the platform's ExtensionPoint: keeps extensions until their disposable goes.
package com.intellij.openapi.extensions;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExtensionPoint<T> {
  private final List<T> myExtensions = new CopyOnWriteArrayList<>();

  ExtensionPoint() {
  }

  public void registerExtension(@NotNull T extension, @NotNull Disposable parentDisposable) {
    myExtensions.add(extension);
    Disposer.register(parentDisposable, () -> myExtensions.remove(extension));
  }

  @NotNull
  public List<T> getExtensionList() {
    return new ArrayList<>(myExtensions);
  }
}
