// Stand-in for the host platform's HighlightInfo: keeps severity, range, description and problem group.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.Segment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HighlightInfo implements Segment {
  private final HighlightSeverity mySeverity;
  private final int myStartOffset;
  private final int myEndOffset;
  private final String myDescription;
  private final ProblemGroup myProblemGroup;

  public HighlightInfo(@NotNull HighlightSeverity severity, int startOffset, int endOffset,
                       @Nullable String description, @Nullable ProblemGroup problemGroup) {
    mySeverity = severity;
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    myDescription = description;
    myProblemGroup = problemGroup;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  @Override
  public int getStartOffset() {
    return myStartOffset;
  }

  @Override
  public int getEndOffset() {
    return myEndOffset;
  }

  @Nullable
  public String getDescription() {
    return myDescription;
  }

  @Nullable
  public ProblemGroup getProblemGroup() {
    return myProblemGroup;
  }
}
