// Stand-in for the host platform's ProblemDescriptor interface.
package com.intellij.codeInspection;

import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProblemDescriptor {
  PsiElement getStartElement();

  PsiElement getEndElement();

  @NotNull
  String getDescriptionTemplate();

  QuickFix @Nullable [] getFixes();

  @Nullable
  ProblemGroup getProblemGroup();
}
