// Stand-in for the platform's ModuleType: an id.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public class ModuleType<T> {
  private final String myId;

  public ModuleType(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public String getId() {
    return myId;
  }
}
