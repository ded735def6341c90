// Stand-in for the IDE's quick fix over a clangd code action: keeps the action; applying its edit is the engine's.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;

public final class OCClangdQuickFix implements IntentionAction {
  private final CodeAction myAction;

  public OCClangdQuickFix(@NotNull CodeAction action) {
    myAction = action;
  }

  @NotNull
  @Override
  public String getText() {
    return myAction.getTitle();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }
}
