// Stand-in for the IDE's debugger settings: one application-wide instance with the value display switches.
package com.jetbrains.cidr.execution.debugger;

import org.jetbrains.annotations.NotNull;

public class CidrDebuggerSettings {
  private static final CidrDebuggerSettings ourInstance = new CidrDebuggerSettings();

  public boolean HEX_FORMATTING_ENABLED = false;
  public boolean HEX_AS_SECONDARY_FORMATTING_ENABLED = true;
  public boolean VALUES_FILTER_ENABLED = true;
  public boolean MUTE_VARIABLES = false;

  @NotNull
  public static CidrDebuggerSettings getInstance() {
    return ourInstance;
  }
}
