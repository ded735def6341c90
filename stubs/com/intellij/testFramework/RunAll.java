// Working replacement for the platform's RunAll: runs every step, then rethrows what the steps threw.
package com.intellij.testFramework;

import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RunAll {
  private final List<ThrowableRunnable<?>> mySteps;

  public RunAll(ThrowableRunnable<?> @NotNull ... steps) {
    mySteps = Arrays.asList(steps);
  }

  @NotNull
  public RunAll append(ThrowableRunnable<?> @NotNull ... steps) {
    List<ThrowableRunnable<?>> all = new ArrayList<>(mySteps);
    all.addAll(Arrays.asList(steps));
    return new RunAll(all.toArray(new ThrowableRunnable<?>[0]));
  }

  public void run() {
    List<Throwable> errors = new ArrayList<>();
    for (ThrowableRunnable<?> each : mySteps) {
      try {
        each.run();
      }
      catch (Throwable t) {
        errors.add(t);
      }
    }
    rethrow(errors);
  }

  // The first error is thrown as is (checked ones too); the others are attached to it as suppressed.
  static void rethrow(@NotNull List<Throwable> errors) {
    if (errors.isEmpty()) return;
    Throwable first = errors.get(0);
    for (Throwable each : errors.subList(1, errors.size())) {
      first.addSuppressed(each);
    }
    RunAll.<RuntimeException>sneakyThrow(first);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow(@NotNull Throwable t) throws T {
    throw (T)t;
  }
}
