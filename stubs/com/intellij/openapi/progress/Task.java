// Stand-in for the platform's Task: a piece of work the progress manager runs.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Task {
  public abstract void run(@NotNull ProgressIndicator indicator);

  public abstract static class Backgroundable extends Task {
    /**
     * Project and title are ignored; the platform's task keeps both.
     */
    public Backgroundable(@Nullable Project project, @NotNull String title) {
    }
  }
}
