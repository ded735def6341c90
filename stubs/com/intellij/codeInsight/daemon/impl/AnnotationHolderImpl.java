// Stand-in for the host platform's AnnotationHolderImpl: a list of annotations that runs annotators against itself.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import org.jetbrains.annotations.NotNull;

public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
  /**
   * The session is ignored, unlike the platform, which keeps it.
   */
  public AnnotationHolderImpl(@NotNull AnnotationSession session) {
  }

  public void runAnnotatorWithContext(@NotNull PsiElement element, @NotNull Annotator annotator) {
    annotator.annotate(element, this);
  }

  // Annotations are only ever added whole here, so none can be left half built.
  public void assertAllAnnotationsCreated() {
  }
}
