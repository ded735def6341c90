// Stand-in for the host platform's LocalInspectionToolSession: one inspection run over a file range.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class LocalInspectionToolSession {
  public LocalInspectionToolSession(@NotNull PsiFile file, int startOffset, int endOffset) {
  }
}
