// Stand-in for the IDE's compiler switches: keeps the list of switches it is given.
package com.jetbrains.cidr.lang.toolchains;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class CidrCompilerSwitches {
  private final List<String> mySwitches;

  public CidrCompilerSwitches(@NotNull List<String> switches) {
    mySwitches = List.copyOf(switches);
  }

  @NotNull
  public List<String> getList() {
    return mySwitches;
  }
}
