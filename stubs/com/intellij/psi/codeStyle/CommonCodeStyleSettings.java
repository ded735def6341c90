// Stand-in for the platform's CommonCodeStyleSettings: a plain holder.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class CommonCodeStyleSettings {
  private final Language myLanguage;

  public CommonCodeStyleSettings(@NotNull Language language) {
    myLanguage = language;
  }
}
