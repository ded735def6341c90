// Working replacement for the platform's SortedList: add() keeps comparator order.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Comparator;

public class SortedList<T> extends ArrayList<T> {
  private final Comparator<? super T> myComparator;

  public SortedList(@NotNull Comparator<? super T> comparator) {
    myComparator = comparator;
  }

  @Override
  public boolean add(T t) {
    int index = size();
    while (index > 0 && myComparator.compare(get(index - 1), t) > 0) index--;
    super.add(index, t);
    return true;
  }
}
