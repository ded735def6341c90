// Stand-in for the host platform's DocumentationProvider: answers no documentation.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface DocumentationProvider {
  @Nullable
  default String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
    return null;
  }
}
