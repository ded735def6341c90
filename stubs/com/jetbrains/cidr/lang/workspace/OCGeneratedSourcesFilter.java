// Stand-in for the IDE's generated-sources filter: registered filters tell which files are generated.
package com.jetbrains.cidr.lang.workspace;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import org.jetbrains.annotations.NotNull;

public interface OCGeneratedSourcesFilter {
  ExtensionPointName<OCGeneratedSourcesFilter> EP_NAME = ExtensionPointName.create("cidr.lang.generatedSourcesFilter");

  boolean isGeneratedSource(@NotNull VirtualFile file, @NotNull Project project);

  static boolean isGenerated(@NotNull VirtualFile file, @NotNull Project project) {
    for (OCGeneratedSourcesFilter each : EP_NAME.getExtensionList()) {
      if (each.isGeneratedSource(file, project)) return true;
    }
    return false;
  }

  /** The generated files of the base scope. */
  class GeneratedSourcesScope extends GlobalSearchScope {
    private final Project myProject;
    private final GlobalSearchScope myBaseScope;

    public GeneratedSourcesScope(@NotNull Project project, @NotNull GlobalSearchScope baseScope) {
      myProject = project;
      myBaseScope = baseScope;
    }

    @Override
    public boolean contains(@NotNull VirtualFile file) {
      return myBaseScope.contains(file) && isGenerated(file, myProject);
    }
  }
}
