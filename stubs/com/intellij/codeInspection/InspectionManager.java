// Stand-in for the host platform's InspectionManager: a project's inspection manager, with nothing to manage here.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class InspectionManager {
  @NotNull
  public static InspectionManager getInstance(@NotNull Project project) {
    // A new one per call, unlike the platform's project service.
    return new InspectionManager();
  }
}
