// Stand-in for the platform's ApplicationManager: one application.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public final class ApplicationManager {
  private static final Application ourApplication = new Application();

  @NotNull
  public static Application getApplication() {
    return ourApplication;
  }
}
