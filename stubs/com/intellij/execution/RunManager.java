// Stand-in for the host platform's RunManager: each project keeps one RunManagerImpl.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunManager {
  @NotNull
  public static RunManager getInstance(@NotNull Project project) {
    // Looks up RunManagerImpl rather than RunManager, so an implementation registered under
    // RunManager is not found here.
    return project.getService(RunManagerImpl.class);
  }

  @NotNull
  public abstract RunnerAndConfigurationSettings createConfiguration(@NotNull String name, @NotNull ConfigurationFactory factory);

  @Nullable
  public abstract RunnerAndConfigurationSettings findConfigurationByName(@Nullable String name);

  public abstract void removeConfiguration(@Nullable RunnerAndConfigurationSettings settings);

  public abstract void addConfiguration(@NotNull RunnerAndConfigurationSettings settings);

  @Nullable
  public abstract RunnerAndConfigurationSettings getSelectedConfiguration();

  public abstract void setSelectedConfiguration(@Nullable RunnerAndConfigurationSettings settings);
}
