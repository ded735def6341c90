// Stand-in for the IDE's debugger driver.
package com.jetbrains.cidr.execution.debugger.backend;

public class DebuggerDriver {
}
