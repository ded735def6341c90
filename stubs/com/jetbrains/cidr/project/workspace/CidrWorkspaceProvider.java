// Stand-in for the IDE's workspace provider extension: answers a project's workspace, or null.
package com.jetbrains.cidr.project.workspace;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface CidrWorkspaceProvider {
  ExtensionPointName<CidrWorkspaceProvider> EP_NAME = ExtensionPointName.create("cidr.project.workspaceProvider");

  @Nullable
  CidrWorkspace getWorkspace(@NotNull Project project);
}
