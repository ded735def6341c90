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

  @NotNull
  public Class<L> getListenerClass() {
    return myListenerClass;
  }

  @Override
  public String toString() {
    return myName;
  }
}
