// Stand-in for the IDE's debugger value: keeps the evaluation steps that are set to throw in tests.
package com.jetbrains.cidr.execution.debugger.evaluation;

import com.intellij.xdebugger.XTestValueNode;
import com.intellij.xdebugger.frame.XValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CidrPhysicalValue extends XValue {
  public static final String THROW_ON_ICON = "THROW_ON_ICON";
  public static final String THROW_ON_HAS_CHILDREN = "THROW_ON_HAS_CHILDREN";
  public static final String THROW_ON_TYPE = "THROW_ON_TYPE";
  public static final String THROW_ON_VALUE = "THROW_ON_VALUE";
  public static final String THROW_ON_CHILDREN = "THROW_ON_CHILDREN";
  public static final String THROW_ON_VAR_DATA = "THROW_ON_VAR_DATA";

  /** Step -> whether it throws a user exception (with a message) rather than an execution exception. */
  private final Map<String, Boolean> myThrowOn = new HashMap<>();

  public CidrPhysicalValue(@NotNull XTestValueNode presentation, @NotNull List<XValue> children) {
    super(presentation, children);
  }

  public void throwOn(@NotNull String step, boolean userException) {
    myThrowOn.put(step, userException);
  }
}
