// Stand-in for the platform's PlatformTestUtil: project cleanups run once at JVM exit; closing goes to the project manager.
package com.intellij.testFramework;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class PlatformTestUtil {
  private static final List<Runnable> ourProjectCleanups = new ArrayList<>();

  public static synchronized void registerProjectCleanup(@NotNull Runnable cleanup) {
    if (ourProjectCleanups.isEmpty()) {
      Runtime.getRuntime().addShutdownHook(new Thread(PlatformTestUtil::runProjectCleanups, "project cleanups"));
    }
    ourProjectCleanups.add(cleanup);
  }

  private static void runProjectCleanups() {
    List<Runnable> cleanups;
    synchronized (PlatformTestUtil.class) {
      cleanups = new ArrayList<>(ourProjectCleanups);
      ourProjectCleanups.clear();
    }
    for (Runnable each : cleanups) {
      try {
        each.run();
      }
      catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  // The project stand-in keeps no settings on disk, so there is nothing to write.
  public static void saveProject(@NotNull Project project, boolean forceSavingAllSettings) {
  }

  public static void forceCloseProjectWithoutSaving(@NotNull Project project) {
    ProjectManagerEx.getInstanceEx().forceCloseProject(project);
  }
}
