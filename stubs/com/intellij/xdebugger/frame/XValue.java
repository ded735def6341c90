// Stand-in for the debugger's value: keeps its presentation and children as given.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XTestValueNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fixed data; the platform's abstract XValue computes it via callbacks.
 */
public class XValue {
  @NotNull private final XTestValueNode myPresentation;
  @NotNull private final List<XValue> myChildren;

  public XValue(@NotNull XTestValueNode presentation, @NotNull List<XValue> children) {
    myPresentation = presentation;
    myChildren = children;
  }

  @NotNull
  public XTestValueNode getPresentation() {
    return myPresentation;
  }

  @NotNull
  public List<XValue> getChildren() {
    return myChildren;
  }
}
