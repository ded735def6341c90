// Stand-in for the platform's ProjectUtil: opens a directory as a project with one module rooted there.
package com.intellij.ide.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ProjectUtil {
  @NotNull
  public static Project openOrImport(@NotNull String path, @Nullable Project projectToClose, boolean forceOpenInNewFrame) {
    // Ignores projectToClose and forceOpenInNewFrame, which the platform honors.
    return openOrImport(Paths.get(path));
  }

  @NotNull
  public static Project openOrImport(@NotNull Path path) {
    Path dir = Files.isDirectory(path) ? path.toAbsolutePath().normalize() : path.toAbsolutePath().normalize().getParent();
    // Always builds a new project with one default-type module rooted at the directory, where the
    // platform opens an existing project or imports one.
    Project project = ProjectManagerEx.getInstanceEx().newProject(dir, dir.getFileName().toString());
    String moduleType = ModuleTypeManager.getInstance().getDefaultModuleType().getId();
    Module module = ModuleManager.getInstance(project).newModule(project.getBasePath() + "/" + project.getName() + ".iml", moduleType);
    VirtualFile root = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(dir);
    if (root != null) ModuleRootManager.getInstance(module).addContentRoot(root);
    ProjectManagerEx.getInstanceEx().openProject(project);
    return project;
  }
}
