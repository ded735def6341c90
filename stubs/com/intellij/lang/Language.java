// Stand-in for the platform's Language: an id.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public abstract class Language {
  public static final Language ANY = new Language("") {};

  private final String myID;

  protected Language(@NotNull String ID) {
    myID = ID;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
