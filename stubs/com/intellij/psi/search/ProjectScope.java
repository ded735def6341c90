// Stand-in for the platform's ProjectScope: scopes from the modules' content roots (no libraries here).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import org.jetbrains.annotations.NotNull;

public final class ProjectScope {
  @NotNull
  public static GlobalSearchScope getAllScope(@NotNull Project project) {
    // The all scope equals the content scope here, with none of the library or SDK files the
    // platform adds.
    return getContentScope(project);
  }

  @NotNull
  public static GlobalSearchScope getProjectScope(@NotNull Project project) {
    return getContentScope(project);
  }

  @NotNull
  public static GlobalSearchScope getContentScope(@NotNull Project project) {
    return GlobalSearchScope.create(ProjectFileIndex.getInstance(project)::isInContent);
  }

  @NotNull
  public static GlobalSearchScope getLibrariesScope(@NotNull Project project) {
    return GlobalSearchScope.create(file -> false);
  }
}
