// Stand-in for the platform's RecentProjectsManagerBase: opens a project's directory.
package com.intellij.ide;

import com.intellij.ide.impl.OpenProjectTask;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

public class RecentProjectsManagerBase {
  private static final RecentProjectsManagerBase ourInstance = new RecentProjectsManagerBase();

  @NotNull
  public static RecentProjectsManagerBase getInstanceEx() {
    return ourInstance;
  }

  @Nullable
  public Project openProject(@NotNull Path projectFile, @NotNull OpenProjectTask options) {
    // Ignores the options and always opens through ProjectUtil.openOrImport.
    return ProjectUtil.openOrImport(projectFile);
  }
}
