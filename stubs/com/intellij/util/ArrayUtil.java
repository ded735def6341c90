// Working replacement for the platform's ArrayUtil.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Objects;

public class ArrayUtil extends ArrayUtilRt {
  @SafeVarargs
  public static <T> boolean contains(T o, T @NotNull ... objects) {
    for (T each : objects) {
      if (Objects.equals(o, each)) return true;
    }
    return false;
  }

  public static <T> T @NotNull [] mergeArrays(T @NotNull [] a1, T @NotNull [] a2) {
    // Unlike the platform, copies even if one array is empty.
    T[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }
}
