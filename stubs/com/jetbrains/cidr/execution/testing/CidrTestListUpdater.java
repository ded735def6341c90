// Stand-in for the IDE's test list updater: keeps whether scheduling is disabled in tests.
package com.jetbrains.cidr.execution.testing;

import org.jetbrains.annotations.Nullable;

public class CidrTestListUpdater {
  @Nullable private static Boolean ourSchedulingDisabledInTests;

  public static void setSchedulingDisabledInTests(@Nullable Boolean disabled) {
    ourSchedulingDisabledInTests = disabled;
  }
}
