// Stand-in for the platform's PsiDocumentManager: PSI reads documents directly; commits do nothing.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
  @NotNull
  public static PsiDocumentManager getInstance(@NotNull Project project) {
    return project.getService(PsiDocumentManager.class);
  }

  @Nullable
  public Document getDocument(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
  }

  /**
   * Does nothing here; the platform commits by reparsing the document into PSI.
   */
  public void commitDocument(@NotNull Document document) {
  }

  public void commitAllDocuments() {
  }
}
