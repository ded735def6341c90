// Stand-in for the host platform's HighlightInfoHolder: made for a file; nothing reads it back.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class HighlightInfoHolder {
  /**
   * Keeps neither argument, unlike the platform.
   */
  public HighlightInfoHolder(@NotNull PsiFile contextFile, HighlightInfoFilter @NotNull ... filters) {
  }
}
