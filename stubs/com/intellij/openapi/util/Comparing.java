// Working replacement for the platform's Comparing: null-safe equality (arrays by content) and comparison.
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

  public static <T extends Comparable<? super T>> int compare(@Nullable T o1, @Nullable T o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    return o1.compareTo(o2);
  }
}
