// Stand-in for the IDE's executable data of a run configuration: the target whose executable runs.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.NotNull;

public class ExecutableData {
  @NotNull public final String target;

  public ExecutableData(@NotNull String target) {
    this.target = target;
  }
}
