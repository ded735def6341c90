// Stand-in for the host platform's Crumb: one breadcrumb and its text.
package com.intellij.ui.components.breadcrumbs;

import com.intellij.psi.PsiElement;
import com.intellij.ui.breadcrumbs.BreadcrumbsProvider;
import org.jetbrains.annotations.NotNull;

public interface Crumb {
  class Impl implements Crumb {
    private final String myText;

    public Impl(@NotNull BreadcrumbsProvider provider, @NotNull PsiElement element) {
      myText = provider.getElementInfo(element);
    }

    @Override
    public String toString() {
      return myText;
    }
  }
}
