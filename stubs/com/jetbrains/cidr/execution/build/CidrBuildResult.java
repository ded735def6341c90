// Stand-in for the IDE's build result: whether the build succeeded.
package com.jetbrains.cidr.execution.build;

public class CidrBuildResult {
  private final boolean mySucceeded;

  public CidrBuildResult(boolean succeeded) {
    mySucceeded = succeeded;
  }

  public boolean getSucceeded() {
    return mySucceeded;
  }
}
