// Working replacement for the platform's ContainerUtil.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ContainerUtil {
  @NotNull
  public static <T, V> List<V> map(@NotNull Iterable<? extends T> items, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T each : items) {
      result.add(mapping.fun(each));
    }
    return result;
  }

  @NotNull
  public static <T> List<T> filter(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    return findAll(items, condition);
  }

  @NotNull
  public static <T> List<T> findAll(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T each : items) {
      if (condition.value(each)) result.add(each);
    }
    return result;
  }

  @NotNull
  public static <T> List<T> findAll(@NotNull Iterable<?> items, @NotNull Class<T> instanceOf) {
    List<T> result = new ArrayList<>();
    for (Object each : items) {
      if (instanceOf.isInstance(each)) result.add(instanceOf.cast(each));
    }
    return result;
  }

  @Nullable
  public static <T> T find(@NotNull Iterable<? extends T> items, @NotNull Condition<? super T> condition) {
    for (T each : items) {
      if (condition.value(each)) return each;
    }
    return null;
  }

  @Nullable
  public static <T> T find(T @NotNull [] items, @NotNull Condition<? super T> condition) {
    return find(Arrays.asList(items), condition);
  }

  @Nullable
  public static <T> T findInstance(@NotNull Iterable<?> items, @NotNull Class<T> aClass) {
    return aClass.cast(find(items, aClass::isInstance));
  }

  public static <T> T getFirstItem(@Nullable Collection<? extends T> items, @Nullable T defaultResult) {
    return items == null || items.isEmpty() ? defaultResult : items.iterator().next();
  }

  @NotNull
  public static <T> List<T> getFirstItems(@NotNull List<T> items, int maxItems) {
    return items.subList(0, Math.min(maxItems, items.size()));
  }

  @NotNull
  public static <T> List<T> immutableList(@NotNull List<? extends T> list) {
    return Collections.unmodifiableList(list);
  }

  public static boolean isEmpty(@Nullable Map<?, ?> map) {
    return map == null || map.isEmpty();
  }

  @NotNull
  public static <T> List<T> notNullize(@Nullable List<T> list) {
    return list == null ? Collections.emptyList() : list;
  }

  @NotNull
  public static <T> List<T> reverse(@NotNull List<? extends T> list) {
    // A copy, so later changes to list don't show; the platform returns a reversed view.
    List<T> result = new ArrayList<>(list);
    Collections.reverse(result);
    return result;
  }

  public static <T extends Comparable<? super T>> void sort(@NotNull List<T> list) {
    Collections.sort(list);
  }
}
