// Stand-in for the platform's CommonCodeStyleSettings: one per language; no setting is read here.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class CommonCodeStyleSettings {
  /**
   * The language is ignored here, where the platform's class keeps it.
   */
  public CommonCodeStyleSettings(@NotNull Language language) {
  }
}
