// Stand-in for the IDE's exception of a failed debugger command.
package com.jetbrains.cidr.execution.debugger.backend;

public class DebuggerCommandException extends Exception {
}
