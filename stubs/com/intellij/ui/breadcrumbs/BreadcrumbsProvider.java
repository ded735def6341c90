// Stand-in for the host platform's BreadcrumbsProvider interface.
package com.intellij.ui.breadcrumbs;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BreadcrumbsProvider {
  boolean acceptElement(@NotNull PsiElement element);

  @NotNull
  String getElementInfo(@NotNull PsiElement element);

  @Nullable
  default PsiElement getParent(@NotNull PsiElement element) {
    return element.getParent();
  }
}
