// Stand-in for the platform's FileViewProvider: one PSI file per file (OCFile for C-family files, else plain).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.jetbrains.cidr.lang.OCFileTypeHelpers;
import com.jetbrains.cidr.lang.psi.OCFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public class FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final PsiFile myPsiFile;

  public FileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
    String name = file.getName();
    myPsiFile = OCFileTypeHelpers.isSourceFile(name) || OCFileTypeHelpers.isHeaderFile(name) ? new OCFile(this) : new PsiFileImpl(this) {};
  }

  @NotNull
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Nullable
  public Document getDocument() {
    return FileDocumentManager.getInstance().getDocument(myFile);
  }

  @Nullable
  public PsiFile getPsi(@NotNull Language language) {
    return language == myPsiFile.getLanguage() ? myPsiFile : null;
  }

  @NotNull
  public List<PsiFile> getAllFiles() {
    return Collections.singletonList(myPsiFile);
  }
}
