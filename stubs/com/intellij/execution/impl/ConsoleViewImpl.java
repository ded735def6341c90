// Stand-in for the host platform's console view: nothing prints to it here; no UI.
package com.intellij.execution.impl;

import javax.swing.JComponent;
import org.jetbrains.annotations.NotNull;

public class ConsoleViewImpl extends JComponent {
  public void flushDeferredText() {
  }

  public void waitAllRequests() {
  }

  @NotNull
  public String getText() {
    return "";
  }
}
