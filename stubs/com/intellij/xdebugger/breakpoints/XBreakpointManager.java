// Stand-in for the debugger's breakpoint manager: keeps a project's line breakpoints in the order they were set.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XBreakpointManager {
  private final List<XSourcePosition> myLineBreakpoints = new ArrayList<>();

  @NotNull
  public static XBreakpointManager getInstance(@NotNull Project project) {
    return project.getService(XBreakpointManager.class);
  }

  public void toggleLineBreakpoint(@NotNull VirtualFile file, int line) {
    if (!myLineBreakpoints.removeIf(each -> each.getLine() == line && each.getFile().getPath().equals(file.getPath()))) {
      myLineBreakpoints.add(new XSourcePosition(file, line));
    }
  }

  @NotNull
  public List<XSourcePosition> getLineBreakpoints() {
    return myLineBreakpoints;
  }

  public void removeAllBreakpoints() {
    myLineBreakpoints.clear();
  }
}
