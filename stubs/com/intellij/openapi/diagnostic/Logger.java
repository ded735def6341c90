// Stand-in for the platform's Logger: writes through java.util.logging.
package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull String category) {
    return new Logger(category);
  }

  @NotNull
  public static Logger getInstance(@NotNull Class<?> aClass) {
    return new Logger("#" + aClass.getName());
  }

  public void info(@Nullable String message) {
    myLogger.info(message);
  }

  public void warn(@Nullable String message) {
    myLogger.warning(message);
  }

  public void warn(@Nullable String message, @Nullable Throwable t) {
    myLogger.log(Level.WARNING, message, t);
  }

  public void error(@Nullable String message) {
    myLogger.severe(message);
  }

  public void error(@Nullable String message, @Nullable Throwable t) {
    myLogger.log(Level.SEVERE, message, t);
  }

  public boolean assertTrue(boolean value, @Nullable Object message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }
}
