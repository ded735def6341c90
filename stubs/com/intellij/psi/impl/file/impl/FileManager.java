// Stand-in for the platform's FileManager: caches a view provider per file until reloaded.
package com.intellij.psi.impl.file.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileManager {
  private final PsiManager myManager;
  private final Map<VirtualFile, FileViewProvider> myProviders = new ConcurrentHashMap<>();

  public FileManager(@NotNull PsiManager manager) {
    myManager = manager;
  }

  @Nullable
  public FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    if (!file.isValid() || file.isDirectory()) return null;
    return myProviders.computeIfAbsent(file, f -> new FileViewProvider(myManager, f));
  }

  @Nullable
  public FileViewProvider findCachedViewProvider(@NotNull VirtualFile file) {
    return myProviders.get(file);
  }

  @NotNull
  public List<PsiFile> getAllCachedFiles() {
    List<PsiFile> result = new ArrayList<>();
    for (FileViewProvider each : myProviders.values()) {
      result.addAll(each.getAllFiles());
    }
    return result;
  }

  public void forceReload(@NotNull VirtualFile file) {
    myProviders.remove(file);
  }
}
