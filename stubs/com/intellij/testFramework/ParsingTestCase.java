// Stand-in for the platform's ParsingTestCase helper: walks the whole PSI tree so every part is built.
package com.intellij.testFramework;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class ParsingTestCase {
  public static void ensureParsed(@NotNull PsiElement element) {
    for (PsiElement each : element.getChildren()) {
      ensureParsed(each);
    }
  }
}
