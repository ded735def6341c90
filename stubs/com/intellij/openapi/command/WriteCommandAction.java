// Stand-in for the platform's WriteCommandAction: write commands run at once.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WriteCommandAction {
  /**
   * No write lock or undoable command here, unlike the platform.
   */
  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    runnable.run();
  }

  @NotNull
  public static Builder writeCommandAction(@Nullable Project project) {
    return new Builder();
  }

  public static final class Builder {
    public <R, E extends Throwable> R compute(@NotNull ThrowableComputable<R, E> action) throws E {
      return action.compute();
    }
  }
}
