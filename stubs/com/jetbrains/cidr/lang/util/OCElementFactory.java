// Stand-in for the IDE's C-family element factory: making expressions needs the parser (engine), so none is made.
package com.jetbrains.cidr.lang.util;

import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.lang.psi.OCExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OCElementFactory {
  @Nullable
  public static OCExpression expressionFromText(@NotNull String text, @NotNull PsiElement context, boolean physical) {
    return null;
  }
}
