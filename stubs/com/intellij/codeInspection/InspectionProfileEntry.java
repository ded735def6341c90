// Stand-in for the host platform's InspectionProfileEntry: the base of inspections, with the short-name rule.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public abstract class InspectionProfileEntry {
  @NotNull
  public static String getShortName(@NotNull String className) {
    return className.endsWith("Inspection") ? className.substring(0, className.length() - "Inspection".length()) : className;
  }
}
