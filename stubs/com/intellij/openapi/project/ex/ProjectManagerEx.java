// Stand-in for the platform's ProjectManagerEx: makes, opens and force-closes projects.
package com.intellij.openapi.project.ex;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectCoreUtil;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManagerEx extends ProjectManager {
  private static final ProjectManagerEx ourInstance = new ProjectManagerEx();
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  @NotNull
  public static ProjectManagerEx getInstanceEx() {
    return ourInstance;
  }

  @NotNull
  public Project newProject(@NotNull Path projectDir, @NotNull String name) {
    return new Project(projectDir, name);
  }

  public boolean openProject(@NotNull Project project) {
    if (myOpenProjects.contains(project)) return false;
    myOpenProjects.add(project);
    ProjectCoreUtil.theProject = project;
    publisher().projectOpened(project);
    return true;
  }

  @Override
  public Project @NotNull [] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  public boolean forceCloseProject(@NotNull Project project) {
    if (myOpenProjects.contains(project)) {
      publisher().projectClosing(project);
      myOpenProjects.remove(project);
      if (ProjectCoreUtil.theProject == project) ProjectCoreUtil.theProject = null;
      publisher().projectClosed(project);
    }
    Disposer.dispose(project);
    return true;
  }

  @NotNull
  private static ProjectManagerListener publisher() {
    return ApplicationManager.getApplication().getMessageBus().syncPublisher(TOPIC);
  }
}
