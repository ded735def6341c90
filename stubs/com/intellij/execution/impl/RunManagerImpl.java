// Stand-in for the host platform's RunManagerImpl: keeps a project's run configurations and the selected one.
package com.intellij.execution.impl;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RunManagerImpl extends RunManager {
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> mySettings = new ArrayList<>();
  private RunnerAndConfigurationSettings mySelected;

  public RunManagerImpl(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public RunnerAndConfigurationSettings createConfiguration(@NotNull String name, @NotNull ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    configuration.setName(name);
    return new RunnerAndConfigurationSettings(configuration);
  }

  @Nullable
  @Override
  public RunnerAndConfigurationSettings findConfigurationByName(@Nullable String name) {
    for (RunnerAndConfigurationSettings each : mySettings) {
      if (each.getName().equals(name)) return each;
    }
    return null;
  }

  @Override
  public void removeConfiguration(@Nullable RunnerAndConfigurationSettings settings) {
    mySettings.remove(settings);
    if (mySelected == settings) mySelected = null;
  }

  @Override
  public void addConfiguration(@NotNull RunnerAndConfigurationSettings settings) {
    // Unlike the platform's manager, this fires no added event and saves nothing; the same object
    // added twice is kept once, matched by identity.
    if (!mySettings.contains(settings)) mySettings.add(settings);
  }

  @Nullable
  @Override
  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    return mySelected;
  }

  @Override
  public void setSelectedConfiguration(@Nullable RunnerAndConfigurationSettings settings) {
    mySelected = settings;
  }

  // Changes apply at once; there are no listeners to batch events for.
  public void fireBeginUpdate() {
  }

  public void fireEndUpdate() {
  }
}
