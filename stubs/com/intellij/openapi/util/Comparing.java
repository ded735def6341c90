// Working replacement for the platform's Comparing.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class Comparing {
  public static boolean equal(@Nullable Object o1, @Nullable Object o2) {
    return Objects.deepEquals(o1, o2);
  }

  public static int compare(long l1, long l2) {
    return Long.compare(l1, l2);
  }
}
