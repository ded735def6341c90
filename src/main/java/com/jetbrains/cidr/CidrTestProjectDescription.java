package com.jetbrains.cidr;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What {@link CidrProjectFixture#initProject} copies and opens: the project path (a project file or dir) relative to the
 * test data root, the folder to copy (null: the project's own folder) and whether to open the project.
 */
public class CidrTestProjectDescription {
  /**
   * Relative to the test data root, for example debug_project/DebugProject.yaml.
   */
  @NotNull
  private final String myRelativeProjectPath;
  @Nullable
  private final String myRelativeFolderToCopy;
  /**
   * When false, the project is copied but not opened.
   */
  private final boolean myOpenProject;

  public CidrTestProjectDescription(@NotNull String relativeProjectPath, @Nullable String relativeFolderToCopy, boolean openProject) {
    myRelativeProjectPath = relativeProjectPath;
    myRelativeFolderToCopy = relativeFolderToCopy;
    myOpenProject = openProject;
  }

  @NotNull
  public String getRelativeProjectPath() {
    return myRelativeProjectPath;
  }

  @Nullable
  public String getRelativeFolderToCopy() {
    return myRelativeFolderToCopy;
  }

  public boolean getOpenProject() {
    return myOpenProject;
  }
}
