// Stand-in for the IDE's debugger back-end kinds.
package com.jetbrains.cidr.execution.debugger;

public enum DebuggerDriverKind {
  GDB, LLDB
}
