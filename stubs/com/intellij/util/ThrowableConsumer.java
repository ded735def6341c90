// Stand-in for the platform's ThrowableConsumer.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableConsumer<T, E extends Throwable> {
  void consume(T t) throws E;
}
