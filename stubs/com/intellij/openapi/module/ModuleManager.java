// Stand-in for the platform's ModuleManager: keeps the modules made for a project.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
  private final Project myProject;
  private final List<Module> myModules = new CopyOnWriteArrayList<>();

  public ModuleManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static ModuleManager getInstance(@NotNull Project project) {
    return project.getService(ModuleManager.class);
  }

  public Module @NotNull [] getModules() {
    return myModules.toArray(new Module[0]);
  }

  @NotNull
  public Module newModule(@NotNull String filePath, @NotNull String moduleTypeId) {
    Module module = new Module(myProject, filePath, moduleTypeId);
    myModules.add(module);
    Disposer.register(myProject, module);
    return module;
  }
}
