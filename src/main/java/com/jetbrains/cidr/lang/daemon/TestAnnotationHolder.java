package com.jetbrains.cidr.lang.daemon;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.util.Segment;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.TestAnnotationInfoList;
import com.jetbrains.cidr.lang.psi.OCFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects every quick fix a code insight run on the file creates, also those that find no annotation to attach to.
 */
public class TestAnnotationHolder extends TestAnnotationInfoList {
  @NotNull private final List<IntentionAction> myQuickFixes = new ArrayList<>();

  public TestAnnotationHolder(@NotNull CidrCodeInsightFixture fixture, @NotNull OCFile file) {
  }

  @Override
  public void createQuickFix(@Nullable Segment range, @NotNull IntentionAction fix) {
    // Attached to a matching annotation first, then kept here even when none matched.
    super.createQuickFix(range, fix);
    myQuickFixes.add(fix);
  }

  @NotNull
  public List<IntentionAction> getQuickFixes() {
    // The live list, in the order the quick fixes were created.
    return myQuickFixes;
  }
}
