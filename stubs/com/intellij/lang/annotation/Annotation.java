// Stand-in for the host platform's Annotation: keeps range, severity and message.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.Segment;
import org.jetbrains.annotations.NotNull;

public final class Annotation implements Segment {
  private final int myStartOffset;
  private final int myEndOffset;
  private final HighlightSeverity mySeverity;
  private final String myMessage;

  /**
   * Takes no tooltip argument, unlike the platform's constructor, which does.
   */
  public Annotation(int startOffset, int endOffset, @NotNull HighlightSeverity severity, String message) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
    mySeverity = severity;
    myMessage = message;
  }

  @Override
  public int getStartOffset() {
    return myStartOffset;
  }

  @Override
  public int getEndOffset() {
    return myEndOffset;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public String getMessage() {
    return myMessage;
  }
}
