// Stand-in for the platform's PsiTestUtil root helpers: edits the roots the module root manager answers.
package com.intellij.testFramework;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public final class PsiTestUtil {
  public static void addContentRoot(@NotNull Module module, @NotNull VirtualFile root) {
    ModuleRootManager.getInstance(module).addContentRoot(root);
  }

  public static void addSourceRoot(@NotNull Module module, @NotNull VirtualFile root) {
    ModuleRootManager.getInstance(module).addSourceRoot(root);
  }

  public static void removeAllRoots(@NotNull Module module) {
    ModuleRootManager.getInstance(module).removeAllRoots();
  }
}
