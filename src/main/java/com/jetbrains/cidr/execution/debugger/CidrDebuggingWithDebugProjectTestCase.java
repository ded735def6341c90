package com.jetbrains.cidr.execution.debugger;

import com.intellij.util.ui.UIUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.frame.XValue;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.CidrDebugProjectMarkup;
import com.jetbrains.cidr.CidrProjectFixture;
import com.jetbrains.cidr.CidrTestCase;
import com.jetbrains.cidr.execution.CidrExecutionFixture;
import com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture.DebuggerState;
import com.jetbrains.cidr.lang.workspace.compiler.MSVCCompilerKind;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.jetbrains.annotations.NotNull;

/**
 * A debugger test on a debug project: set-up opens the project (a YAML project whose configuration is named after the
 * target, with the main file {@link CidrDebugProjectMarkup#MAIN_FILE_NAME}) and builds the target. The framework's
 * own debug project is {@link CidrDebugProjectMarkup#PROJECT_PATH} with target {@link CidrDebugProjectMarkup#TARGET}.
 */
public abstract class CidrDebuggingWithDebugProjectTestCase<
  P extends CidrProjectFixture,
  E extends CidrExecutionFixture<P>,
  D extends CidrDebuggingFixture<E>
> extends CidrTestCase<P, E, D, CidrCodeInsightFixture> {

  @NotNull protected final DebuggerDriverKind myBackend;
  @NotNull protected final String myTargetName;
  @NotNull protected final String myProjectPath;
  protected CidrDebugProjectMarkup myProjectMarkup;

  protected CidrDebuggingWithDebugProjectTestCase(@NotNull DebuggerDriverKind backend, @NotNull String targetName, @NotNull String projectPath) {
    myBackend = backend;
    myTargetName = targetName;
    myProjectPath = projectPath;
  }

  @Override
  protected void setUp() throws Exception {
    // Fixtures must be created and set up before the project can be opened.
    super.setUp();
    myProjectFixture.initProject(myProjectPath);
    // Build after opening the project: the target's configuration only exists then; a failed build
    // fails set-up with its output.
    myExecutionFixture.buildTarget(myTargetName);
    // Read after opening, since the main file is taken from the project; a missing marker fails
    // set-up.
    myProjectMarkup = new CidrDebugProjectMarkup(myProjectFixture);
  }

  /** Starts a session running the program with the arguments and waits until it pauses. */
  @NotNull
  protected BlockingQueue<DebuggerState> startDebugSessionAndWaitForPause(@NotNull String arguments) throws Exception {
    BlockingQueue<DebuggerState> states = myDebuggingFixture.startDebugSession(myBackend, arguments);
    // Fails if the session stops first or no pause comes within the timeout.
    CidrDebuggingFixture.waitForEvent(states, DebuggerState.PAUSED);
    return states;
  }

  @NotNull
  protected List<XValue> collectVars(int frameIndex) {
    return myDebuggingFixture.collectVars(frameIndex);
  }

  protected <T> T selectDriver(T gdbValue, T lldbValue) {
    // Every back-end other than GDB gets the LLDB value.
    return myBackend == DebuggerDriverKind.GDB ? gdbValue : lldbValue;
  }

  @NotNull
  protected XDebugSession getSession() {
    return myDebuggingFixture.getSession();
  }

  @NotNull
  protected CidrDebugProcess getDebugProcess() {
    return myDebuggingFixture.getDebugProcess();
  }

  protected boolean isMSVCRuntime() {
    return myProjectFixture.getCompilerType() instanceof MSVCCompilerKind;
  }

  /** Lets pending events run, so that what the opened project scheduled is done. */
  protected void waitForResolve() {
    UIUtil.dispatchAllInvocationEvents();
  }
}
