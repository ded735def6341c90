package com.jetbrains.cidr.execution;

import com.jetbrains.cidr.CidrProjectFixture;

import org.jetbrains.annotations.NotNull;

/**
 * Builds what the project fixture's project holds, for running and debugging it.
 */
public class CidrExecutionFixture<P extends CidrProjectFixture> {
  @NotNull protected final P myProjectFixture;

  public CidrExecutionFixture(@NotNull P projectFixture) {
    myProjectFixture = projectFixture;
  }

  /**
   * No-op hooks; the fixture needs no state of its own.
   */
  public void setUp() throws Exception {
  }

  public void tearDown() throws Exception {
  }

  @NotNull
  public P getProjectFixture() {
    return myProjectFixture;
  }

  /**
   * Builds the resolve configuration named after the target, once per configuration while the project stays open;
   * a failed build fails with the build output.
   */
  @SuppressWarnings("unchecked")
  public void buildTarget(@NotNull String targetName) throws Exception {
    // The resolve configuration is looked up by the target's name, so the two must be named alike.
    myProjectFixture.buildIfNeeded(myProjectFixture.getResolveConfigurationForTarget(targetName));
  }
}
