// Stand-in for the platform's WriteAction: runs at once on the calling thread.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;

public final class WriteAction {
  /**
   * Holds no write lock here; the platform's does.
   */
  public static <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <E extends Throwable> void runAndWait(@NotNull ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T, E extends Throwable> T computeAndWait(@NotNull ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
