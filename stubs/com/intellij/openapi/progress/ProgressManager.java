// Stand-in for the platform's ProgressManager: processes run at once.
package com.intellij.openapi.progress;

import com.intellij.openapi.progress.impl.CoreProgressManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProgressManager {
  private static final ProgressManager ourInstance = new CoreProgressManager();

  @NotNull
  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public void runProcess(@NotNull Runnable process, @Nullable ProgressIndicator indicator) {
    // The indicator is ignored in this stub; the platform runs the process with it as the current
    // indicator.
    process.run();
  }
}
