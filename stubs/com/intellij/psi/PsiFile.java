// Stand-in for the platform's PsiFile: one file's PSI, its text its document's.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface PsiFile extends PsiElement {
  @NotNull
  String getName();

  VirtualFile getVirtualFile();

  @NotNull
  FileViewProvider getViewProvider();

  @NotNull
  FileType getFileType();

  void clearCaches();
}
