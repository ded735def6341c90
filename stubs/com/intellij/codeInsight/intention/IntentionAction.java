// Stand-in for the host platform's IntentionAction interface.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface IntentionAction {
  @NotNull
  String getText();

  boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file);

  void invoke(@NotNull Project project, Editor editor, PsiFile file);

  /**
   * Unlike the platform interface, this stub declares no getFamilyName.
   */
  boolean startInWriteAction();
}
