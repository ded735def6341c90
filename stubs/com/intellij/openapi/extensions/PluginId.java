// Stand-in for the platform's PluginId: an id string.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public final class PluginId {
  private final String myIdString;

  private PluginId(@NotNull String idString) {
    myIdString = idString;
  }

  @NotNull
  public static PluginId getId(@NotNull String idString) {
    // Each call makes a new object, and there is no equals, so two ids for the same string are
    // unequal; the platform returns one cached instance per string.
    return new PluginId(idString);
  }

  @Override
  public String toString() {
    return myIdString;
  }
}
