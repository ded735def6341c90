// Stand-in for the platform's ProjectTaskList: several tasks run as one.
package com.intellij.task.impl;

import com.intellij.task.ProjectTask;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

public final class ProjectTaskList extends ArrayList<ProjectTask> implements ProjectTask {
  public ProjectTaskList(@NotNull Collection<? extends ProjectTask> tasks) {
    super(tasks);
  }
}
