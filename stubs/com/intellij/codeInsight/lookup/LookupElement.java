// Stand-in for the host platform's LookupElement: a completion item that renders as its lookup string.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement {
  @NotNull
  public abstract String getLookupString();

  @Nullable
  public PsiElement getPsiElement() {
    return null;
  }

  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }
}
