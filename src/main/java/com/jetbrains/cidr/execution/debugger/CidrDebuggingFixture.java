/*
 * Runs one debug session at a time: startDebugSession creates the session and its process, a
 * listener pushes every pause, resume and stop into a queue that the test drains with
 * waitForEvent, and collectVars and findVar read variables of the paused session's frames. The
 * session and process fields are set together and cleared together in tearDown, so a fixture can
 * start a new session only after tear-down.
 */
package com.jetbrains.cidr.execution.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerTestUtil;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.jetbrains.cidr.CidrProjectFixture;
import com.jetbrains.cidr.execution.CidrExecutionFixture;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.Assert;

/**
 * Starts debug sessions on the execution fixture's project and reports their states; removes the session and the
 * project's breakpoints at tear-down.
 */
public class CidrDebuggingFixture<E extends CidrExecutionFixture> {
  /**
   * Bounds a whole waitForEvent call, not each state taken from the queue.
   */
  private static final long EVENT_TIMEOUT_SECONDS = 60;

  public enum DebuggerState {
    PAUSED, RESUMED, STOPPED
  }

  @NotNull protected final E myExecutionFixture;
  @Nullable private XDebugSession mySession;
  @Nullable private CidrDebugProcess myDebugProcess;

  public CidrDebuggingFixture(@NotNull E executionFixture) {
    myExecutionFixture = executionFixture;
  }

  public void setUp() throws Exception {
  }

  public void tearDown() throws Exception {
    if (mySession != null) {
      mySession.stop();
      mySession = null;
      myDebugProcess = null;
    }
    CidrProjectFixture<?> projectFixture = myExecutionFixture.getProjectFixture();
    // Breakpoints are removed only from an opened project, so a set-up that failed before opening
    // one does not fail again here.
    if (projectFixture.isProjectInitialized() && projectFixture.isProjectOpened()) {
      XBreakpointManager.getInstance(projectFixture.getProject()).removeAllBreakpoints();
    }
  }

  /**
   * Starts a session with the given back-end; the returned queue receives the session's states in order.
   * The program arguments choose what the debugged program runs (the stand-in debugger runs no program).
   */
  @NotNull
  public BlockingQueue<DebuggerState> startDebugSession(@NotNull DebuggerDriverKind backend, @NotNull String programArguments) {
    // A second start without tear-down fails here rather than losing the first session.
    Assert.assertNull("a debug session is already running", mySession);
    Project project = myExecutionFixture.getProjectFixture().getProject();
    // Unbounded, so the listener's add never blocks or throws whatever the test reads.
    BlockingQueue<DebuggerState> states = new LinkedBlockingQueue<>();
    mySession = new XDebugSession(project);
    // The listener is added before start so that no state of an early pause is missed.
    mySession.addSessionListener(new XDebugSessionListener() {
      @Override
      public void sessionPaused() {
        states.add(DebuggerState.PAUSED);
      }

      @Override
      public void sessionResumed() {
        states.add(DebuggerState.RESUMED);
      }

      @Override
      public void sessionStopped() {
        states.add(DebuggerState.STOPPED);
      }
    });
    // Created before the session starts; getDebugProcess returns it until tear-down.
    myDebugProcess = new CidrDebugProcess(backend);
    mySession.start();
    return states;
  }

  @NotNull
  public XDebugSession getSession() {
    Assert.assertNotNull("no debug session", mySession);
    return mySession;
  }

  @NotNull
  public CidrDebugProcess getDebugProcess() {
    Assert.assertNotNull("no debug session", myDebugProcess);
    return myDebugProcess;
  }

  /** The values of the paused session's frame at the index (0 is the top). */
  @NotNull
  public List<XValue> collectVars(int frameIndex) {
    List<XStackFrame> frames = getSession().getFrames();
    // The index must be below the frame count of the current session.
    Assert.assertTrue("no frame " + frameIndex + " among " + frames.size(), frameIndex < frames.size());
    return frames.get(frameIndex).getValues();
  }

  @NotNull
  public static XValue findVar(@NotNull List<XValue> vars, @NotNull String name) {
    XValue var = XDebuggerTestUtil.findVar(vars, name);
    Assert.assertNotNull("variable '" + name + "' not found", var);
    return var;
  }

  /** Takes states from the queue until the expected one; fails when none comes in time. */
  public static void waitForEvent(@NotNull BlockingQueue<DebuggerState> states, @NotNull DebuggerState expected)
    throws InterruptedException {
    // The deadline is computed once, so states that keep arriving cannot stretch the wait past
    // sixty seconds.
    long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(EVENT_TIMEOUT_SECONDS);
    while (true) {
      // Math.max keeps the timeout non-negative once the deadline has passed; poll then returns at
      // once, null when the queue is empty.
      DebuggerState state = states.poll(Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
      Assert.assertNotNull("timeout waiting for " + expected, state);
      // Other states are dropped: waiting for PAUSED with RESUMED, PAUSED queued discards RESUMED
      // and returns at PAUSED.
      if (state == expected) return;
      // Waiting for STOPPED returns on the line above first, so only an unexpected stop fails
      // here.
      Assert.assertNotSame("the session stopped while waiting for " + expected, DebuggerState.STOPPED, state);
    }
  }
}
