// Stand-in for the platform's PsiManagerEx: the project's PSI manager service.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.impl.FileManager;
import org.jetbrains.annotations.NotNull;

public class PsiManagerEx extends PsiManager {
  public PsiManagerEx(@NotNull Project project) {
    super(project);
  }

  @NotNull
  public static PsiManagerEx getInstanceEx(@NotNull Project project) {
    return project.getService(PsiManagerEx.class);
  }

  @NotNull
  public FileManager getFileManager() {
    return myFileManager;
  }
}
