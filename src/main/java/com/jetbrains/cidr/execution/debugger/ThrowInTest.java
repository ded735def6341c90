package com.jetbrains.cidr.execution.debugger;

import com.intellij.xdebugger.frame.XValue;
import com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue;

import org.jetbrains.annotations.NotNull;

/**
 * Makes a debugger value throw at one evaluation step ({@code CidrPhysicalValue.THROW_ON_...}): a user exception with
 * a message, or an execution exception without one.
 */
public class ThrowInTest {
  /**
   * Values that are not CidrPhysicalValue fail with ClassCastException.
   */
  public static void throwOn(@NotNull XValue value, @NotNull String step, boolean userException) {
    ((CidrPhysicalValue)value).throwOn(step, userException);
  }
}
