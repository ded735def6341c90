// Stand-in for the platform's ProjectFileIndex: answers from the modules' roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectFileIndex {
  private final Project myProject;

  public ProjectFileIndex(@NotNull Project project) {
    myProject = project;
  }

  public static final class SERVICE {
    @NotNull
    public static ProjectFileIndex getInstance(@NotNull Project project) {
      return ProjectFileIndex.getInstance(project);
    }
  }

  @NotNull
  public static ProjectFileIndex getInstance(@NotNull Project project) {
    return project.getService(ProjectFileIndex.class);
  }

  @Nullable
  public Module getModuleForFile(@NotNull VirtualFile file, boolean honorExclusion) {
    // The exclusion flag is ignored here, and the first module with an enclosing root wins; the
    // platform skips excluded files and picks the innermost content root.
    for (Module each : ModuleManager.getInstance(myProject).getModules()) {
      if (under(file, ModuleRootManager.getInstance(each).getContentRoots())) return each;
    }
    return null;
  }

  public boolean isInContent(@NotNull VirtualFile file) {
    return getModuleForFile(file, true) != null;
  }

  public boolean isInSourceContent(@NotNull VirtualFile file) {
    Module module = getModuleForFile(file, true);
    return module != null && under(file, ModuleRootManager.getInstance(module).getSourceRoots());
  }

  public boolean iterateContent(@NotNull ContentIterator processor) {
    for (Module each : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(each).getContentRoots()) {
        if (!VfsUtil.processFileRecursivelyWithoutIgnored(root, file -> getModuleForFile(file, true) != each || processor.processFile(file))) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean under(@NotNull VirtualFile file, VirtualFile @NotNull [] roots) {
    for (VirtualFile each : roots) {
      if (VfsUtil.isAncestor(each, file, false)) return true;
    }
    return false;
  }
}
