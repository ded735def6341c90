// Stand-in for the IDE's group of a clang warning; its suppress actions are the IDE's, none here.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator;

import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClangWarningProblemGroup implements ProblemGroup {
  public SuppressIntentionAction @NotNull [] getSuppressActions(@Nullable PsiElement element) {
    return new SuppressIntentionAction[0];
  }
}
