// Stand-in for the IDE's clangd service provider: one service per project, kept in its user data from start to stop.
package com.jetbrains.cidr.lang.daemon.clang.clangd;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClangLanguageServiceProvider {
  private static final Key<ClangLanguageService> SERVICE = Key.create("ClangLanguageServiceProvider.SERVICE");

  @Nullable
  public static ClangLanguageService getIfStarted(@NotNull Project project) {
    return project.getUserData(SERVICE);
  }

  public static void start(@NotNull Project project, @NotNull Runnable onCrash) {
    project.putUserData(SERVICE, new ClangLanguageService(project, onCrash));
  }

  public static void stop(@NotNull Project project) {
    project.putUserData(SERVICE, null);
  }
}
