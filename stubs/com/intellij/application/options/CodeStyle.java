// Stand-in for the platform's CodeStyle: per-project settings, with temporary settings taking precedence while set.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import org.jetbrains.annotations.NotNull;

public final class CodeStyle {
  private static final Key<CodeStyleSettings> TEMPORARY_SETTINGS = Key.create("TEMPORARY_CODE_STYLE_SETTINGS");

  @NotNull
  public static CodeStyleSettings getSettings(@NotNull Project project) {
    CodeStyleSettings temporary = project.getUserData(TEMPORARY_SETTINGS);
    return temporary != null ? temporary : project.getService(CodeStyleSettings.class);
  }

  public static void setTemporarySettings(@NotNull Project project, @NotNull CodeStyleSettings settings) {
    project.putUserData(TEMPORARY_SETTINGS, settings);
  }

  public static void dropTemporarySettings(@NotNull Project project) {
    project.putUserData(TEMPORARY_SETTINGS, null);
  }

  @NotNull
  public static CodeStyleSettings createTestSettings() {
    return new CodeStyleSettings();
  }
}
