// Stand-in for the host platform's HighlightSeverity: a named level, ordered by its value.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Lacks equals and hashCode, which the platform's class defines, so equal-valued instances compare
 * 0 yet are not equal.
 */
public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

  private final String myName;
  private final int myVal;

  public HighlightSeverity(@NotNull String name, int val) {
    myName = name;
    myVal = val;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public int compareTo(@NotNull HighlightSeverity other) {
    return Integer.compare(myVal, other.myVal);
  }

  @Override
  public String toString() {
    return myName;
  }
}
