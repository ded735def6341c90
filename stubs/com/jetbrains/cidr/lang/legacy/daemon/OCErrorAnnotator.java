// Stand-in for the IDE's error annotator: analysis is the engine's, so it annotates nothing.
package com.jetbrains.cidr.lang.legacy.daemon;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class OCErrorAnnotator implements Annotator {
  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
  }
}
