// Stand-in for the platform's Logger: writes its lines to standard error itself, so lines logged at JVM exit are printed too.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Logger {
  private final String myCategory;

  private Logger(@NotNull String category) {
    myCategory = category;
  }

  @NotNull
  public static Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  public void info(@Nullable String message) {
    log("INFO", message);
  }

  public void warn(@Nullable String message) {
    log("WARN", message);
  }

  public void error(@Nullable String message) {
    log("ERROR", message);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }

  private void log(@NotNull String level, @Nullable String message) {
    System.err.println(level + " [" + myCategory + "] " + message);
  }
}
