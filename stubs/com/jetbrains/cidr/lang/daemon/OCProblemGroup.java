// Stand-in for the IDE's C-family problem group: it offers the suppress actions for its problems.
package com.jetbrains.cidr.lang.daemon;

import com.intellij.codeInspection.SuppressIntentionAction;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OCProblemGroup extends ProblemGroup {
  SuppressIntentionAction @NotNull [] getSuppressActions(@Nullable PsiElement element);
}
