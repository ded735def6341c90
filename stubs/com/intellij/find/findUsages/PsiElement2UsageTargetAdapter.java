// Stand-in for the host platform's PsiElement2UsageTargetAdapter: a usage target holding its element.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;
import org.jetbrains.annotations.NotNull;

public class PsiElement2UsageTargetAdapter implements UsageTarget {
  private final PsiElement myElement;

  public PsiElement2UsageTargetAdapter(@NotNull PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }
}
