// Stand-in for the host platform's FindManager: each project's manager is the plain FindManagerImpl.
package com.intellij.find;

import com.intellij.find.impl.FindManagerImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class FindManager {
  @NotNull
  public static FindManager getInstance(@NotNull Project project) {
    // A new instance per call, not one per project as in the platform.
    return new FindManagerImpl();
  }
}
