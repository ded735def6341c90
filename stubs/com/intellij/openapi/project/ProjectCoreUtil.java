// Stand-in for the platform's ProjectCoreUtil: the last opened project.
package com.intellij.openapi.project;

public final class ProjectCoreUtil {
  public static volatile Project theProject;
}
