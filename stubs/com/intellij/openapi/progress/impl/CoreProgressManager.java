// Stand-in for the platform's CoreProgressManager: async runs finish before returning.
package com.intellij.openapi.progress.impl;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import org.jetbrains.annotations.NotNull;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class CoreProgressManager extends ProgressManager {
  @NotNull
  public Future<?> runProcessWithProgressAsynchronously(@NotNull Task.Backgroundable task) {
    // The task runs on the calling thread and has finished before the future is returned; the
    // platform runs it in the background.
    CompletableFuture<Object> result = new CompletableFuture<>();
    try {
      task.run(new EmptyProgressIndicator());
      result.complete(null);
    }
    catch (Throwable e) {
      result.completeExceptionally(e);
    }
    return result;
  }
}
