// Stand-in for the platform's ProjectTaskManager: no build system runs here, so every task ends at once, neither aborted nor failed.
package com.intellij.task;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

public final class ProjectTaskManager {
  public interface Result {
    boolean isAborted();

    boolean hasErrors();
  }

  // A promise that is already settled: callbacks run when they are added.
  public static final class ResultPromise {
    private final Result myResult;

    private ResultPromise(@NotNull Result result) {
      myResult = result;
    }

    @NotNull
    public ResultPromise onProcessed(@NotNull Consumer<? super Result> callback) {
      callback.accept(myResult);
      return this;
    }
  }

  private static final ProjectTaskManager ourInstance = new ProjectTaskManager();

  @NotNull
  public static ProjectTaskManager getInstance(@NotNull Project project) {
    // One instance serves all projects here, where the platform keeps one per project.
    return ourInstance;
  }

  @NotNull
  public ResultPromise run(@NotNull ProjectTask task) {
    return new ResultPromise(new Result() {
      @Override
      public boolean isAborted() {
        return false;
      }

      @Override
      public boolean hasErrors() {
        return false;
      }
    });
  }
}
