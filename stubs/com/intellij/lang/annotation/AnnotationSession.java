// Stand-in for the host platform's AnnotationSession: one annotation run over a file.
package com.intellij.lang.annotation;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class AnnotationSession {
  public AnnotationSession(@NotNull PsiFile file) {
  }
}
