// Stand-in for the platform's UIUtil: this thread is the dispatch thread; runs at once.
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

  /**
   * Does nothing here; the platform runs all events queued on the dispatch thread.
   */
  public static void dispatchAllInvocationEvents() {
  }
}
