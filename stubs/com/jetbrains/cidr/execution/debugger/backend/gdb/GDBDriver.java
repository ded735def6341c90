// Stand-in for the IDE's GDB driver: console commands answer an empty output.
package com.jetbrains.cidr.execution.debugger.backend.gdb;

import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver;

import org.jetbrains.annotations.NotNull;

public class GDBDriver extends DebuggerDriver {
  @NotNull
  public String interruptAndExecuteConsole(@NotNull String command) {
    return "";
  }
}
