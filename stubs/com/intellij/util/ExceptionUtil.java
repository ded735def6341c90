// Working replacement for the platform's ExceptionUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionUtil {
  public static void rethrow(@NotNull Throwable throwable) {
    if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
    if (throwable instanceof Error) throw (Error)throwable;
    throw new RuntimeException(throwable);
  }

  @NotNull
  public static String getThrowableText(@NotNull Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
