// Stand-in for the platform's EdtTestUtil: the test thread is the dispatch thread, so the runnable runs at once.
package com.intellij.testFramework;

import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;

public final class EdtTestUtil {
  public static <T extends Throwable> void runInEdtAndWait(@NotNull ThrowableRunnable<T> runnable) throws T {
    runnable.run();
  }
}
