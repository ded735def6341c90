// Working replacement for the platform's StringUtil.
package com.intellij.openapi.util.text;

import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;

public final class StringUtil {
  public static boolean isEmpty(@Nullable CharSequence s) {
    return s == null || s.length() == 0;
  }

  @Nullable
  public static String nullize(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  public static boolean equalsIgnoreCase(@Nullable CharSequence s1, @Nullable CharSequence s2) {
    return s1 == null || s2 == null ? s1 == s2 : s1.toString().equalsIgnoreCase(s2.toString());
  }

  @NotNull
  public static String convertLineSeparators(@NotNull String text) {
    return text.replace("\r\n", "\n").replace('\r', '\n');
  }

  @NotNull
  public static String decapitalize(@NotNull String s) {
    if (s.isEmpty() || s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1))) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  @NotNull
  public static String trimStart(@NotNull String s, @NotNull String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  @NotNull
  public static String first(@NotNull String text, int maxLength, boolean appendEllipsis) {
    return text.length() > maxLength ? text.substring(0, maxLength) + (appendEllipsis ? "..." : "") : text;
  }

  @NotNull
  public static String getShortName(@NotNull String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  @NotNull
  public static String formatDuration(long millis) {
    return millis < 60_000 ? millis / 1000 + " s " + millis % 1000 + " ms" : millis / 60_000 + " m " + millis / 1000 % 60 + " s";
  }

  @NotNull
  public static String join(@NotNull Iterable<?> items, @NotNull String separator) {
    StringBuilder result = new StringBuilder();
    boolean first = true;
    for (Object each : items) {
      if (!first) result.append(separator);
      result.append(each);
      first = false;
    }
    return result.toString();
  }

  @NotNull
  public static <T> String join(@NotNull Collection<? extends T> items, @NotNull Function<? super T, String> f, @NotNull String separator) {
    StringBuilder result = new StringBuilder();
    boolean first = true;
    for (T each : items) {
      String string = f.fun(each);
      if (isEmpty(string)) continue;
      if (!first) result.append(separator);
      result.append(string);
      first = false;
    }
    return result.toString();
  }

  @NotNull
  public static <T> String join(T @NotNull [] items, @NotNull Function<? super T, String> f, @NotNull String separator) {
    return join(Arrays.asList(items), f, separator);
  }
}
