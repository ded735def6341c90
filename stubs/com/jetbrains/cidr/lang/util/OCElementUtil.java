// Stand-in for the IDE's C-family PSI helpers: tree walking is real, macro expansion is the engine's.
package com.jetbrains.cidr.lang.util;

import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.lang.psi.OCMacroCall;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class OCElementUtil {
  /** Adds all descendants of the element, parents before their children. */
  public static void fillChildrenRecursive(@NotNull PsiElement element, @NotNull List<? super PsiElement> result) {
    for (PsiElement child : element.getChildren()) {
      result.add(child);
      fillChildrenRecursive(child, result);
    }
  }

  /**
   * Always null here, unlike the IDE's lookup.
   */
  @Nullable
  public static OCMacroCall getElementMacroCall(@NotNull PsiElement element) {
    return null;
  }
}
