// Stand-in for the IDE's C/C++ run configuration: keeps its name and its build target and configuration data.
package com.jetbrains.cidr.execution;

import com.intellij.execution.configurations.RunConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CidrRunConfiguration implements RunConfiguration {
  @NotNull private String myName;
  @Nullable private BuildTargetAndConfigurationData myTargetAndConfigurationData;

  public CidrRunConfiguration(@NotNull String name) {
    myName = name;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @Override
  public void setName(@NotNull String name) {
    myName = name;
  }

  @Nullable
  public BuildTargetAndConfigurationData getTargetAndConfigurationData() {
    return myTargetAndConfigurationData;
  }

  public void setTargetAndConfigurationData(@Nullable BuildTargetAndConfigurationData data) {
    myTargetAndConfigurationData = data;
  }
}
