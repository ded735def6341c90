// Stand-in for the platform's PsiManager: finds the PSI of files and directories of one project.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiManager {
  @NotNull
  public static PsiManager getInstance(@NotNull Project project) {
    return PsiManagerEx.getInstanceEx(project);
  }

  @NotNull
  public abstract Project getProject();

  @Nullable
  public abstract PsiFile findFile(@NotNull VirtualFile file);

  @Nullable
  public abstract PsiDirectory findDirectory(@NotNull VirtualFile file);

  @Nullable
  public abstract FileViewProvider findViewProvider(@NotNull VirtualFile file);
}
