// Stand-in for the platform's UIUtil: the calling thread is the dispatch thread, so everything runs at once.
package com.intellij.util.ui;

import com.intellij.openapi.util.Computable;
import org.jetbrains.annotations.NotNull;

public final class UIUtil {
  public static void invokeAndWaitIfNeeded(@NotNull Runnable runnable) {
    runnable.run();
  }

  public static <T> T invokeAndWaitIfNeeded(@NotNull Computable<T> computable) {
    return computable.compute();
  }

  public static void invokeLaterIfNeeded(@NotNull Runnable runnable) {
    runnable.run();
  }

  public static void dispatchAllInvocationEvents() {
  }
}
