// Stand-in for the platform's PsiManagerEx: the project's PSI manager, backed by a file manager cache.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiManagerEx extends PsiManager {
  private final Project myProject;
  private final FileManager myFileManager = new FileManager(this);

  public PsiManagerEx(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiManagerEx getInstanceEx(@NotNull Project project) {
    return project.getService(PsiManagerEx.class);
  }

  @NotNull
  public FileManager getFileManager() {
    return myFileManager;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public PsiFile findFile(@NotNull VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    return provider == null ? null : provider.getAllFiles().get(0);
  }

  @Nullable
  @Override
  public PsiDirectory findDirectory(@NotNull VirtualFile file) {
    return file.isValid() && file.isDirectory() ? new PsiDirectory(this, file) : null;
  }

  @Nullable
  @Override
  public FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    return myFileManager.findViewProvider(file);
  }
}
