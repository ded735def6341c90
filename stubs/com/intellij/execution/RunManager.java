// Stand-in for the host platform's RunManager: each project keeps one RunManagerImpl.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.impl.RunManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RunManager {
  private static final Key<RunManagerImpl> ourKey = Key.create("RunManager");

  @NotNull
  public static RunManager getInstance(@NotNull Project project) {
    RunManagerImpl manager = project.getUserData(ourKey);
    if (manager == null) {
      manager = new RunManagerImpl(project);
      project.putUserData(ourKey, manager);
    }
    return manager;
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
