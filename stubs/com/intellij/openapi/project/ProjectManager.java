// Stand-in for the platform's ProjectManager: open projects and the project topic.
package com.intellij.openapi.project;

import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;

public abstract class ProjectManager {
  public static final Topic<ProjectManagerListener> TOPIC = new Topic<>("Project open and close events", ProjectManagerListener.class);

  @NotNull
  public static ProjectManager getInstance() {
    return ProjectManagerEx.getInstanceEx();
  }

  public abstract Project @NotNull [] getOpenProjects();
}
