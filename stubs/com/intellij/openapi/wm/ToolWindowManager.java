// Stand-in for the platform's ToolWindowManager: there are no tool windows here.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ToolWindowManager {
  @NotNull
  public static ToolWindowManager getInstance(@NotNull Project project) {
    return project.getService(ToolWindowManager.class);
  }

  @Nullable
  public ToolWindow getToolWindow(@NotNull String id) {
    // The platform returns the window registered under the id.
    return null;
  }
}
