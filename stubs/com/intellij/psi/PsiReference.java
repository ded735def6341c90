// Stand-in for the platform's PsiReference.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @NotNull
  PsiElement getElement();

  @Nullable
  PsiElement resolve();
}
