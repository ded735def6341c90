// Stand-in for the IDE's C-family search scopes: the project's sources are the files under its source roots.
package com.jetbrains.cidr.lang.search.scopes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

public final class OCSearchScope {
  @NotNull
  public static GlobalSearchScope getProjectSourcesScope(@NotNull Project project) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return index.isInSourceContent(file);
      }
    };
  }
}
