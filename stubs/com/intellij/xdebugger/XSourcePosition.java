// Stand-in for the debugger's source position: a file and a 0-based line.
package com.intellij.xdebugger;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class XSourcePosition {
  @NotNull private final VirtualFile myFile;
  private final int myLine;

  public XSourcePosition(@NotNull VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  public int getLine() {
    return myLine;
  }
}
