// Stand-in for the platform's Application: actions run at once on this (dispatch) thread.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

public class Application extends ComponentManager {
  public void runReadAction(@NotNull Runnable action) {
    action.run();
  }

  public <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }

  public void runWriteAction(@NotNull Runnable action) {
    action.run();
  }

  public void invokeAndWait(@NotNull Runnable runnable) {
    runnable.run();
  }

  /**
   * True on any thread; the platform's is true only on the dispatch thread.
   */
  public boolean isDispatchThread() {
    return true;
  }
}
