// Stand-in for the platform's CommandProcessor: commands run at once.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();

  @NotNull
  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  /**
   * Ignores name and group; the platform records an undoable command.
   */
  public void executeCommand(@Nullable Project project, @NotNull Runnable command, @Nullable String name, @Nullable Object groupId) {
    command.run();
  }
}
