// Working replacement for the debugger's test assertions over value presentations (a null expectation is not checked).
package com.intellij.xdebugger;

import com.intellij.xdebugger.frame.XValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.Assert;

public class XDebuggerAssertions {
  public static void assertVariable(@NotNull XValue var, @Nullable String name, @Nullable String type, @Nullable String value,
                                    @Nullable Boolean hasChildren, @Nullable Icon icon) {
    // Reads the stored presentation; the platform's assertions compute it and wait.
    XTestValueNode node = var.getPresentation();
    if (name != null) Assert.assertEquals(name, node.myName);
    if (type != null) Assert.assertEquals(name, type, node.myType);
    if (value != null) Assert.assertEquals(name, value, node.myValue);
    if (hasChildren != null) Assert.assertEquals(name, hasChildren, node.myHasChildren);
    if (icon != null) Assert.assertSame(name, icon, node.myIcon);
  }

  public static void assertVariable(@NotNull XValue var, @Nullable String name, @Nullable String type, @Nullable String value,
                                    @Nullable Boolean hasChildren) {
    assertVariable(var, name, type, value, hasChildren, null);
  }

  public static void assertVariable(@NotNull List<? extends XValue> vars, @NotNull String name, @Nullable String type,
                                    @Nullable String value, @Nullable Boolean hasChildren) {
    assertVariable(find(vars, name), name, type, value, hasChildren, null);
  }

  public static void assertVariableValue(@NotNull XValue var, @Nullable String name, @Nullable String value) {
    assertVariable(var, name, null, value, null, null);
  }

  public static void assertVariableValue(@NotNull List<? extends XValue> vars, @NotNull String name, @Nullable String value) {
    assertVariableValue(find(vars, name), name, value);
  }

  public static void assertVariableValueMatches(@NotNull XValue var, @Nullable String name, @NotNull String valuePattern) {
    assertMatches(var, name, valuePattern, var.getPresentation().myValue);
  }

  public static void assertVariableValueMatches(@NotNull List<? extends XValue> vars, @NotNull String name, @NotNull String valuePattern) {
    assertVariableValueMatches(find(vars, name), name, valuePattern);
  }

  public static void assertVariableTypeMatches(@NotNull XValue var, @Nullable String name, @NotNull String typePattern) {
    assertMatches(var, name, typePattern, var.getPresentation().myType);
  }

  public static void assertVariableFullValue(@NotNull XValue var, @Nullable String fullValue) {
    Assert.assertEquals(fullValue, var.getPresentation().myFullValue);
  }

  public static void assertVariables(@NotNull List<? extends XValue> vars, String @NotNull ... names) {
    List<String> expected = new ArrayList<>(Arrays.asList(names));
    List<String> actual = new ArrayList<>();
    for (XValue each : vars) {
      actual.add(each.getPresentation().myName);
    }
    Collections.sort(expected);
    Collections.sort(actual);
    Assert.assertEquals(expected, actual);
  }

  private static void assertMatches(@NotNull XValue var, @Nullable String name, @NotNull String pattern, @Nullable String actual) {
    if (name != null) Assert.assertEquals(name, var.getPresentation().myName);
    Assert.assertTrue(name + ": '" + actual + "' does not match '" + pattern + "'", actual != null && actual.matches(pattern));
  }

  @NotNull
  private static XValue find(@NotNull List<? extends XValue> vars, @NotNull String name) {
    XValue var = XDebuggerTestUtil.findVar(vars, name);
    Assert.assertNotNull("variable '" + name + "' not found", var);
    return var;
  }
}
