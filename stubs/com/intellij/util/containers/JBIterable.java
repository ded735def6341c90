// Working replacement for the platform's JBIterable over a list.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

public class JBIterable<E> implements Iterable<E> {
  private final List<E> myItems;

  public JBIterable(@NotNull List<E> items) {
    myItems = items;
  }

  @NotNull
  public JBIterable<E> filter(@NotNull Condition<? super E> condition) {
    // Filters at once; the platform's JBIterable filters lazily, on iteration.
    return new JBIterable<>(ContainerUtil.findAll(myItems, condition));
  }

  public boolean isNotEmpty() {
    return !myItems.isEmpty();
  }

  @NotNull
  @Override
  public Iterator<E> iterator() {
    return myItems.iterator();
  }
}
