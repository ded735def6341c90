// Stand-in for the platform's TestDataProvider: answers the project it was made for.
package com.intellij.testFramework;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class TestDataProvider {
  private final Project myProject;

  public TestDataProvider(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }
}
