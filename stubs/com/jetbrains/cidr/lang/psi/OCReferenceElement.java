// Stand-in for the IDE's C-family name reference (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

public interface OCReferenceElement extends OCElement {
  @Nullable
  String getName();

  @Nullable
  PsiElement resolve();
}
