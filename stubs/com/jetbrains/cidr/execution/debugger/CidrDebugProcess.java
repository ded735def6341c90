// Stand-in for the IDE's debug process: the driver of the chosen back-end (which answers nothing here).
package com.jetbrains.cidr.execution.debugger;

import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver;
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver;

import org.jetbrains.annotations.NotNull;

public class CidrDebugProcess {
  @NotNull private final DebuggerDriver myDriver;

  public CidrDebugProcess(@NotNull DebuggerDriverKind driverKind) {
    myDriver = driverKind == DebuggerDriverKind.GDB ? new GDBDriver() : new DebuggerDriver();
  }

  @NotNull
  public DebuggerDriver getDriverInTests() {
    return myDriver;
  }
}
