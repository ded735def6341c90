// Stand-in for the debugger's test value node: the presentation of a value (myFullValue null when there is none).
package com.intellij.xdebugger;

import javax.swing.Icon;

public class XTestValueNode {
  public String myName;
  public String myType;
  public String myValue;
  public String myFullValue;
  public boolean myHasChildren;
  public Icon myIcon;
}
