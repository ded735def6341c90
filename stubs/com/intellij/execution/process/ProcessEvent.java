// Stand-in for the host platform's ProcessEvent: the text or exit code a process reports.
package com.intellij.execution.process;

import org.jetbrains.annotations.Nullable;

public class ProcessEvent {
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(@Nullable String text) {
    this(text, 0);
  }

  public ProcessEvent(@Nullable String text, int exitCode) {
    myText = text;
    myExitCode = exitCode;
  }

  @Nullable
  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
