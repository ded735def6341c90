// Stand-in for the IDE's configuration variant (a build profile such as "debug"): keeps its name.
package com.jetbrains.cidr.lang.workspace;

import org.jetbrains.annotations.NotNull;

public final class OCVariant {
  private final String myName;

  public OCVariant(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getDisplayName() {
    return myName;
  }
}
