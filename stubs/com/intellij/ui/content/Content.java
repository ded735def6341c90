// Stand-in for the host platform's Content interface: one tab of a tool window.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface Content extends Disposable {
  String getDisplayName();

  JComponent getComponent();
}
