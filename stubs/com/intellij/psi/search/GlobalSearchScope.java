// Stand-in for the platform's GlobalSearchScope: a set of files given by a test.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GlobalSearchScope extends SearchScope {
  /**
   * The project is dropped here, unlike the platform's scope, which keeps it.
   */
  protected GlobalSearchScope(@Nullable Project project) {
  }

  protected GlobalSearchScope() {
  }

  @NotNull
  static GlobalSearchScope create(@NotNull Condition<VirtualFile> contains) {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        return contains.value(file);
      }
    };
  }
}
