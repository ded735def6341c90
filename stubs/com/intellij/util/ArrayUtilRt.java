// Working replacement for the platform's ArrayUtilRt.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public class ArrayUtilRt {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  public static String @NotNull [] toStringArray(@NotNull Collection<String> collection) {
    return collection.toArray(EMPTY_STRING_ARRAY);
  }
}
