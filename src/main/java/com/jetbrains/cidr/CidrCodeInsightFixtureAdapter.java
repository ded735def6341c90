package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * How a code insight fixture puts the files it creates into its project and takes them out again.
 */
public abstract class CidrCodeInsightFixtureAdapter<T extends CidrProjectFixture> {
  @NotNull protected final T myProjectFixture;

  public CidrCodeInsightFixtureAdapter(@NotNull T projectFixture) {
    myProjectFixture = projectFixture;
  }

  /**
   * Puts a file the fixture created into the project fixture's project; removeFileFromProject
   * takes it out again.
   */
  public abstract void addFileToProject(@NotNull VirtualFile file);

  public abstract void removeFileFromProject(@NotNull VirtualFile file);
}
