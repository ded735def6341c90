// Stand-in for the host platform's RunnerAndConfigurationSettings: a run configuration and where it is kept.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import org.jetbrains.annotations.NotNull;

public class RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;
  private boolean myTemporary;
  private boolean myShared;

  public RunnerAndConfigurationSettings(@NotNull RunConfiguration configuration) {
    myConfiguration = configuration;
  }

  @NotNull
  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  @NotNull
  public String getName() {
    return myConfiguration.getName();
  }

  public boolean isTemporary() {
    return myTemporary;
  }

  public void setTemporary(boolean temporary) {
    myTemporary = temporary;
  }

  public boolean isShared() {
    return myShared;
  }

  /**
   * Only sets the flag isShared reads; the platform's also changes where the configuration is
   * saved.
   */
  public void storeInDotIdeaFolder() {
    myShared = true;
  }

  public void storeInLocalWorkspace() {
    myShared = false;
  }
}
