// Working replacement for the platform's Ref: a mutable holder.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;

  public Ref() {
  }

  public Ref(T value) {
    myValue = value;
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
