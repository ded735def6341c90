// Stand-in for the IDE's C-family custom code style settings: plain fields, kept by their container.
package com.jetbrains.cidr.lang.settings;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public class OCCodeStyleSettings {
  public boolean INTRODUCE_GENERATE_PROPERTY;

  public OCCodeStyleSettings(@NotNull CodeStyleSettings container) {
  }
}
