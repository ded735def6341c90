/*
 * Records each reported annotation in arrival order and lets quick fixes attach to them
 * afterwards. Subclasses override annotationAdded to check each annotation before it is stored,
 * and annotationsAdded sends every annotation of a batch through that same method so those checks
 * see batches too.
 */
package com.jetbrains.cidr;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The annotations a code insight run reports, in order, each with its quick fixes.
 */
public class TestAnnotationInfoList {
  public static class AnnotationInfo {
    @NotNull public final HighlightSeverity severity;
    @NotNull public final TextRange range;
    @Nullable public final String description;
    /**
     * Starts empty and is filled only by createQuickFix.
     */
    @NotNull public final List<IntentionAction> quickFixes = new ArrayList<>();

    public AnnotationInfo(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String description) {
      this.severity = severity;
      this.range = range;
      this.description = description;
    }
  }

  @NotNull protected final List<AnnotationInfo> myAnnotations = new ArrayList<>();

  public void annotationsAdded(@NotNull List<Annotation> annotations) {
    for (Annotation each : annotations) {
      annotationAdded(each.getSeverity(), new TextRange(each.getStartOffset(), each.getEndOffset()), each.getMessage());
    }
  }

  @NotNull
  public AnnotationInfo annotationAdded(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String description) {
    AnnotationInfo info = new AnnotationInfo(severity, range, description);
    myAnnotations.add(info);
    return info;
  }

  /**
   * The fix goes to the latest annotation with exactly that range, or to the latest annotation when no range is given;
   * with no such annotation it is dropped.
   */
  public void createQuickFix(@Nullable Segment range, @NotNull IntentionAction fix) {
    // Walking from the end makes the latest match win: with annotations at 0-5, 3-8 and 0-5, a fix
    // for range 0-5 goes to the third.
    for (int i = myAnnotations.size() - 1; i >= 0; i--) {
      AnnotationInfo each = myAnnotations.get(i);
      // && binds tighter than ||, so a null range matches at once, which is the last annotation.
      if (range == null || each.range.getStartOffset() == range.getStartOffset() && each.range.getEndOffset() == range.getEndOffset()) {
        each.quickFixes.add(fix);
        // Returning here gives the fix to one annotation only.
        return;
      }
    }
  }

  public boolean exists(@NotNull Predicate<? super AnnotationInfo> condition) {
    return myAnnotations.stream().anyMatch(condition);
  }
}
