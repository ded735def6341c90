// Stand-in for the platform's PlatformProjectOpenProcessor: opens a directory.
package com.intellij.platform;

import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlatformProjectOpenProcessor {
  private static final PlatformProjectOpenProcessor ourInstance = new PlatformProjectOpenProcessor();

  @NotNull
  public static PlatformProjectOpenProcessor getInstance() {
    return ourInstance;
  }

  /**
   * projectToClose and forceOpenInNewFrame are ignored here; the platform may close that project
   * or reuse its frame.
   */
  @Nullable
  public Project doOpenProject(@NotNull VirtualFile virtualFile, @Nullable Project projectToClose, boolean forceOpenInNewFrame) {
    return ProjectUtil.openOrImport(virtualFile.toNioPath());
  }
}
