// Stand-in for the platform's ReadAction: runs at once.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import org.jetbrains.annotations.NotNull;

public final class ReadAction {
  public static <T, E extends Throwable> T compute(@NotNull ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
