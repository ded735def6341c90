// Stand-in for the debugger's stack frame: it holds no values (values need the real debugger).
package com.intellij.xdebugger.frame;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class XStackFrame {
  @NotNull
  public List<XValue> getValues() {
    return Collections.emptyList();
  }
}
