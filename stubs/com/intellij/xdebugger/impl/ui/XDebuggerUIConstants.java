// Stand-in for the debugger's UI constants: the icon of error values.
package com.intellij.xdebugger.impl.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class XDebuggerUIConstants {
  public static final Icon ERROR_MESSAGE_ICON = new ImageIcon();
}
