// Stand-in for the platform's Project: name, base dir, user data, services, message bus.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public class Project extends ComponentManager {
  private final String myName;
  private final String myBasePath;

  public Project(@NotNull Path projectDir, @NotNull String name) {
    myName = name;
    myBasePath = FileUtil.toSystemIndependentName(projectDir.toAbsolutePath().normalize().toString());
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getBasePath() {
    return myBasePath;
  }

  public boolean isDefault() {
    // This is always false in this stub; the platform returns true for its default project.
    return false;
  }

  @Override
  public String toString() {
    return "Project(name=" + myName + ", path=" + myBasePath + ")";
  }
}
