// Stand-in for the IDE's project workspace: what a project is made from; providers answer the project's workspaces.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class CidrWorkspace {
  private final Project myProject;

  protected CidrWorkspace(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public abstract void changeContentRoot(@Nullable VirtualFile root);

  @NotNull
  public static List<CidrWorkspace> getWorkspaces(@NotNull Project project) {
    List<CidrWorkspace> result = new ArrayList<>();
    for (CidrWorkspaceProvider each : CidrWorkspaceProvider.EP_NAME.getExtensionList()) {
      CidrWorkspace workspace = each.getWorkspace(project);
      if (workspace != null) result.add(workspace);
    }
    return result;
  }
}
