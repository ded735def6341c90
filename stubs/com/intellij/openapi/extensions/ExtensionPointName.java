// Stand-in for the platform's ExtensionPointName: an application-wide extension point.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ExtensionPointName<T> {
  private static final Map<String, ExtensionPoint<?>> ourPoints = new ConcurrentHashMap<>();
  private final String myName;

  private ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public ExtensionPoint<T> getPoint() {
    // An unknown name gets a new, empty point here, while the platform fails for an extension
    // point that no plugin declares.
    return (ExtensionPoint<T>)ourPoints.computeIfAbsent(myName, name -> new ExtensionPoint<>());
  }

  @NotNull
  public List<T> getExtensionList() {
    return getPoint().getExtensionList();
  }
}
