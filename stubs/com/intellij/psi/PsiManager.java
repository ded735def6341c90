// Stand-in for the platform's PsiManager: finds the PSI of one project's files and directories.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.file.impl.FileManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiManager {
  private final Project myProject;
  protected final FileManager myFileManager = new FileManager(this);

  protected PsiManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiManager getInstance(@NotNull Project project) {
    return PsiManagerEx.getInstanceEx(project);
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public PsiFile findFile(@NotNull VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    return provider == null ? null : provider.getAllFiles().get(0);
  }

  @Nullable
  public PsiDirectory findDirectory(@NotNull VirtualFile file) {
    // Each call here builds a new PsiDirectory, unlike the platform, whose file manager caches one
    // directory object per folder.
    return file.isValid() && file.isDirectory() ? new PsiDirectory(this, file) : null;
  }

  @Nullable
  public FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    return myFileManager.findViewProvider(file);
  }
}
