// Stand-in for the host platform's OpenFileHyperlinkInfo: a console link to a file position, kept as given.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  /**
   * Ignores project, unlike the platform.
   */
  public OpenFileHyperlinkInfo(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    myFile = file;
    myLine = line;
    myColumn = column;
  }
}
