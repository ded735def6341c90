// Stand-in for the host platform's FindUsagesManager: usages are the engine's, so no element has a handler.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FindUsagesManager {
  @Nullable
  public FindUsagesHandler getFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    return null;
  }
}
