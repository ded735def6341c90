// Stand-in for the platform's FileContentUtil: reparsing drops the cached PSI.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiManagerEx;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

public final class FileContentUtil {
  /**
   * Ignores includeOpenFiles, which makes the platform add open files.
   */
  public static void reparseFiles(@NotNull Project project, @NotNull Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
    for (VirtualFile each : files) {
      PsiManagerEx.getInstanceEx(project).getFileManager().forceReload(each);
    }
  }
}
