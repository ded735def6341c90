// Working replacement for the debugger's test helpers: breakpoints, values' children and presentations.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.frame.XValue;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XDebuggerTestUtil {
  public static void toggleBreakpoint(@NotNull Project project, @NotNull VirtualFile file, int line) {
    XBreakpointManager.getInstance(project).toggleLineBreakpoint(file, line);
  }

  @NotNull
  public static List<XValue> collectChildren(@NotNull XValue value) {
    // Stored list; the platform computes children and waits for them.
    return value.getChildren();
  }

  @NotNull
  public static XTestValueNode computePresentation(@NotNull XValue value) {
    // Stored node; the platform computes it and waits.
    return value.getPresentation();
  }

  @Nullable
  public static XValue findVar(@NotNull Collection<? extends XValue> vars, @NotNull String name) {
    for (XValue each : vars) {
      if (Objects.equals(name, each.getPresentation().myName)) return each;
    }
    return null;
  }
}
