// Stand-in for the platform's Segment: a start and end offset.
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
