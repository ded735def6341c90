// Stand-in for the IDE's pair of build target and build configuration names of a run configuration.
package com.jetbrains.cidr.execution;

import org.jetbrains.annotations.Nullable;

public class BuildTargetAndConfigurationData {
  @Nullable public final String target;
  @Nullable public final String configurationName;

  public BuildTargetAndConfigurationData(@Nullable String target, @Nullable String configurationName) {
    this.target = target;
    this.configurationName = configurationName;
  }
}
