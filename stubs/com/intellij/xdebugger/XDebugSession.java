// Stand-in for the debugger's session: pauses at once at the first line breakpoint, steps pause at once; its frames hold no values.
package com.intellij.xdebugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.frame.XStackFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XDebugSession {
  @NotNull private final Project myProject;
  private final List<XDebugSessionListener> myListeners = new ArrayList<>();
  @Nullable private XSourcePosition myPausePosition;
  private boolean myStopped;

  public XDebugSession(@NotNull Project project) {
    myProject = project;
  }

  public void addSessionListener(@NotNull XDebugSessionListener listener) {
    myListeners.add(listener);
  }

  /** Runs to the first line breakpoint and pauses there, or to the end when there is none. */
  public void start() {
    List<XSourcePosition> breakpoints = XBreakpointManager.getInstance(myProject).getLineBreakpoints();
    if (breakpoints.isEmpty()) {
      stop();
    }
    else {
      myPausePosition = breakpoints.get(0);
      myListeners.forEach(XDebugSessionListener::sessionPaused);
    }
  }

  @NotNull
  public List<XStackFrame> getFrames() {
    return myPausePosition == null ? Collections.emptyList() : Collections.singletonList(new XStackFrame());
  }

  public void stepInto() {
    step();
  }

  public void stepOut() {
    step();
  }

  private void step() {
    myListeners.forEach(XDebugSessionListener::sessionResumed);
    myListeners.forEach(XDebugSessionListener::sessionPaused);
  }

  public void stop() {
    if (myStopped) return;
    myStopped = true;
    myPausePosition = null;
    myListeners.forEach(XDebugSessionListener::sessionStopped);
  }
}
