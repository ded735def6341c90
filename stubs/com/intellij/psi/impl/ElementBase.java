// Stand-in for the platform's ElementBase: element icons are engine work, so they are null.
package com.intellij.psi.impl;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public abstract class ElementBase extends UserDataHolderBase {
  @Nullable
  protected Icon getBaseIcon() {
    return null;
  }

  @Nullable
  protected Icon getElementIcon(int flags) {
    return null;
  }
}
