// Stand-in for the host platform's ConfigurationFactory: makes the run configurations of its type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  private final ConfigurationTypeBase myType;

  protected ConfigurationFactory(@NotNull ConfigurationTypeBase type) {
    myType = type;
  }

  @NotNull
  public ConfigurationTypeBase getType() {
    return myType;
  }

  @NotNull
  public abstract RunConfiguration createTemplateConfiguration(@NotNull Project project);
}
