// Stand-in for the platform's message bus Topic: a name and a listener interface.
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

public class Topic<L> {
  private final String myName;
  private final Class<L> myListenerClass;

  public Topic(@NotNull String name, @NotNull Class<L> listenerClass) {
    myName = name;
    myListenerClass = listenerClass;
  }

  public Topic(@NotNull Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass);
  }

  @NotNull
  public static <L> Topic<L> create(@NotNull String name, @NotNull Class<L> listenerClass) {
    return new Topic<>(name, listenerClass);
  }

  @NotNull
  public Class<L> getListenerClass() {
    return myListenerClass;
  }

  @Override
  public String toString() {
    return myName;
  }
}
