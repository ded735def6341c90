// Stand-in for the platform's Module: a named part of a project with its own services.
package com.intellij.openapi.module;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class Module extends ComponentManager {
  private final Project myProject;
  private final String myName;
  private String myModuleTypeId;

  Module(@NotNull Project project, @NotNull String filePath, @NotNull String moduleTypeId) {
    myProject = project;
    myName = new java.io.File(filePath).getName().replaceFirst("\\.iml$", "");
    myModuleTypeId = moduleTypeId;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public void setModuleType(@NotNull String moduleTypeId) {
    myModuleTypeId = moduleTypeId;
  }

  @Override
  public String toString() {
    return "Module: '" + myName + "' (" + myModuleTypeId + ")";
  }
}
