// Stand-in for the platform's Logger: writes through java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  public void info(@Nullable String message) {
    myLogger.info(message);
  }

  public void warn(@Nullable String message) {
    myLogger.warning(message);
  }

  public void error(@Nullable String message) {
    myLogger.severe(message);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }
}
