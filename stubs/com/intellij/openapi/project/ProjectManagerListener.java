// Stand-in for the platform's ProjectManagerListener.
package com.intellij.openapi.project;

import org.jetbrains.annotations.NotNull;

public interface ProjectManagerListener {
  default void projectOpened(@NotNull Project project) {
  }

  default void projectClosing(@NotNull Project project) {
  }

  default void projectClosed(@NotNull Project project) {
  }
}
