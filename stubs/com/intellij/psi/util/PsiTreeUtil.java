// Working replacement for the platform's PsiTreeUtil: ancestor lookup up to the file.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PsiTreeUtil {
  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    // Unlike the platform, a strict search that starts at a file steps up to its directory instead
    // of returning null.
    PsiElement each = element == null || !strict ? element : element.getParent();
    while (each != null && !aClass.isInstance(each)) {
      if (each instanceof PsiFile) return null;
      each = each.getParent();
    }
    return aClass.cast(each);
  }
}
