// Stand-in for the platform's GlobalSearchScope: a project-wide set of files given by a membership test.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;


public abstract class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  protected GlobalSearchScope(@Nullable Project project) {
    myProject = project;
  }

  protected GlobalSearchScope() {
    this(null);
  }

  @Nullable
  public Project getProject() {
    return myProject;
  }

  @NotNull
  static GlobalSearchScope create(@Nullable Project project, @NotNull Condition<VirtualFile> contains) {
    return new GlobalSearchScope(project) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return contains.value(file);
      }
    };
  }
}
