// Stand-in for the host platform's ConfigurationFactory: makes the run configurations of its type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ConfigurationFactory {
  protected ConfigurationFactory(@NotNull ConfigurationTypeBase type) {
  }

  @NotNull
  public abstract RunConfiguration createTemplateConfiguration(@NotNull Project project);
}
