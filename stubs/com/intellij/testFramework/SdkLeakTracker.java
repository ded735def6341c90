// Stand-in for the platform's SdkLeakTracker: no SDK table exists here, so nothing can leak.
package com.intellij.testFramework;

public final class SdkLeakTracker {
  public void checkForJdkTableLeaks() {
  }
}
