// Stand-in for the IDE's #include directive element (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OCIncludeDirective extends OCElement {
  boolean isAngleBrackets();

  @NotNull
  String getReferenceText();

  @Nullable
  PsiFile getIncludedFile();
}
