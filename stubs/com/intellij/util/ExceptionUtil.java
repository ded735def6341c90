// Working replacement for the platform's ExceptionUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class ExceptionUtil {
  public static void rethrow(@NotNull Throwable throwable) {
    if (throwable instanceof RuntimeException) throw (RuntimeException)throwable;
    if (throwable instanceof Error) throw (Error)throwable;
    throw new RuntimeException(throwable);
  }
}
