// Working replacement for the platform's Ref: a mutable holder.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(T value) {
    myValue = value;
  }

  @NotNull
  public static <T> Ref<T> create() {
    return new Ref<>();
  }

  @NotNull
  public static <T> Ref<T> create(T value) {
    return new Ref<>(value);
  }

  public T get() {
    return myValue;
  }

  public void set(T value) {
    myValue = value;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
