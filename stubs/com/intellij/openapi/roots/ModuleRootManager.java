// Stand-in for the platform's ModuleRootManager: keeps a module's content and source roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleRootManager {
  private final List<VirtualFile> myContentRoots = new CopyOnWriteArrayList<>();
  private final List<VirtualFile> mySourceRoots = new CopyOnWriteArrayList<>();

  @NotNull
  public static ModuleRootManager getInstance(@NotNull Module module) {
    return module.getService(ModuleRootManager.class);
  }

  public VirtualFile @NotNull [] getContentRoots() {
    return myContentRoots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public String @NotNull [] getContentRootUrls() {
    return myContentRoots.stream().map(VirtualFile::getUrl).toArray(String[]::new);
  }

  public VirtualFile @NotNull [] getSourceRoots() {
    return mySourceRoots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public String @NotNull [] getSourceRootUrls() {
    return mySourceRoots.stream().map(VirtualFile::getUrl).toArray(String[]::new);
  }

  public VirtualFile @NotNull [] getExcludeRoots() {
    // This is always empty in this stub; the platform lists the module's excluded folders.
    return VirtualFile.EMPTY_ARRAY;
  }

  public String @NotNull [] getExcludeRootUrls() {
    return new String[0];
  }

  public OrderEntry @NotNull [] getOrderEntries() {
    // This is always empty in this stub; in the platform, every module has at least its own module
    // source entry.
    return new OrderEntry[0];
  }

  public void addContentRoot(@NotNull VirtualFile root) {
    if (!myContentRoots.contains(root)) myContentRoots.add(root);
  }

  public void addSourceRoot(@NotNull VirtualFile root) {
    if (!mySourceRoots.contains(root)) mySourceRoots.add(root);
  }

  public void removeAllRoots() {
    myContentRoots.clear();
    mySourceRoots.clear();
  }
}
