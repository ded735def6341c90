package com.jetbrains.cidr.execution.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.xdebugger.XDebuggerTestUtil;
import com.intellij.xdebugger.frame.XValue;
import com.jetbrains.cidr.CidrProjectFixture;
import com.jetbrains.cidr.CidrTestBundle;
import com.jetbrains.cidr.execution.CidrExecutionFixture;
import com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture.DebuggerState;
import com.jetbrains.cidr.execution.debugger.backend.DebuggerCommandException;
import com.jetbrains.cidr.execution.debugger.backend.DebuggerDriver;
import com.jetbrains.cidr.execution.debugger.backend.gdb.GDBDriver;

import icons.CidrDebuggerIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;

import static com.intellij.xdebugger.XDebuggerAssertions.assertVariable;
import static com.intellij.xdebugger.XDebuggerAssertions.assertVariableFullValue;
import static com.intellij.xdebugger.XDebuggerAssertions.assertVariableTypeMatches;
import static com.intellij.xdebugger.XDebuggerAssertions.assertVariableValue;
import static com.intellij.xdebugger.XDebuggerAssertions.assertVariableValueMatches;
import static com.intellij.xdebugger.XDebuggerAssertions.assertVariables;
import static com.intellij.xdebugger.XDebuggerTestUtil.collectChildren;
import static com.intellij.xdebugger.XDebuggerTestUtil.computePresentation;
import static com.intellij.xdebugger.impl.ui.XDebuggerUIConstants.ERROR_MESSAGE_ICON;
import static com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture.findVar;
import static com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture.waitForEvent;
import static com.jetbrains.cidr.execution.debugger.ThrowInTest.throwOn;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_CHILDREN;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_HAS_CHILDREN;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_ICON;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_TYPE;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_VALUE;
import static com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue.THROW_ON_VAR_DATA;

public abstract class CidrDebuggingValuesTestCase<
  PROJECT_FIXTURE extends CidrProjectFixture,
  EXECUTION_FIXTURE extends CidrExecutionFixture<PROJECT_FIXTURE>,
  DEBUGGING_FIXTURE extends CidrDebuggingFixture<EXECUTION_FIXTURE>
> extends CidrDebuggingWithDebugProjectTestCase<PROJECT_FIXTURE, EXECUTION_FIXTURE, DEBUGGING_FIXTURE> {

  public CidrDebuggingValuesTestCase(String targetName, DebuggerDriverKind backend, String fixtureProjectFileRelativePath) {
    super(backend, targetName, fixtureProjectFileRelativePath);
  }

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    waitForResolve();
  }

  /**
   * "values" function
   * Testing basic variable values
   */
  public void testBasicValues() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_VALUES);
    startDebugSessionAndWaitForPause("values");
    List<XValue> vars = collectVars(0);
    assertVariableValue(vars, "i", "1");
    assertVariable(vars, "voidPtr", "void *", null, selectDriver(false, true));
    assertVariableValueMatches(vars, "voidPtr", "0x\\p{XDigit}+");
  }

  /**
   * "zero_values" function
   * Testing for zero values
   */
  public void testZeroValues() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_ZERO_VALUES);
    startDebugSessionAndWaitForPause("zero_values");
    List<XValue> vars = collectVars(0);
    assertVariableValue(vars, "int_var", "0");
    assertVariableValue(vars, "int_t_var", "0");
    assertVariableValue(vars, "int_t_t_var", "0");
    assertVariableValue(vars, "int_p_var", "NULL");
    assertVariableValue(vars, "int_t_p_var", "NULL");
    assertVariableValue(vars, "pint_t_var", "NULL");
    assertVariableValue(vars, "char_p_var", "NULL");
    assertVariableValue(vars, "char_t_p_var", "NULL");
    assertVariableValue(vars, "pchar_t_var", "NULL");
  }

  /**
   * "int_values" function
   * Testing types int8_t, uint8_t, int16_t, uint16_t, int32_t, uint32_t, int64_t, uint64_t
   */
  public void testIntValues() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_INT_VALUES);
    startDebugSessionAndWaitForPause("int_values");

    final boolean isBadCharset = isMinGWWithCP1252Charset();
    List<XValue> vars = collectVars(0);
    assertVariableValue(vars, "int8", "64 '@'");
    assertVariableValue(vars, "uint8", "65 'A'");
    if (!isBadCharset) assertVariableValue(vars, "int8_neg", "-75 " + selectDriver("'\\265'", "'\\xb5'"));
    if (!isBadCharset) assertVariableValue(vars, "uint8_big", "240 " + selectDriver("'\\360'", "'\\xf0'"));
    assertVariableValue(vars, "ch", "66 'B'");
    assertVariableValue(vars, "sch", "67 'C'");
    assertVariableValue(vars, "uch", "68 'D'");
    if (!isBadCharset) assertVariableValue(vars, "sch_neg", "-78 " + selectDriver("'\\262'", "'\\xb2'"));
    if (!isBadCharset) assertVariableValue(vars, "uch_big", "168 " + selectDriver("'\\250'", "'\\xa8'"));
    assertVariableValue(vars, "_char", "42 '*'");    // 0x2A = 42
    assertVariableValue(vars, "_short", "4242");     // 0x1092 = 4242
    assertVariableValue(vars, "_ushort", "42424");   // 0xA5B8 = 42424
    assertVariableValue(vars, "_int", "-65536");     // 0xFFFF0000 = -65536
    assertVariableValue(vars, "_uint", "65536");     // 0x00010000 = 65536
    assertVariableValue(vars, "int64", "-2147483649");
    assertVariableValue(vars, "uint64", "2147483648");
  }

  public void testIntValuesHex() throws Exception {
    CidrDebuggerSettings.getInstance().HEX_FORMATTING_ENABLED = true;
    CidrDebuggerSettings.getInstance().HEX_AS_SECONDARY_FORMATTING_ENABLED = false;
    try {
      XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                         myProjectMarkup.LINE_INT_VALUES);
      startDebugSessionAndWaitForPause("int_values");

      final boolean isBadCharset = isMinGWWithCP1252Charset();
      List<XValue> vars = collectVars(0);
      assertVariableValue(vars, "int8", "0x40 '@'");
      assertVariableValue(vars, "uint8", "0x41 'A'");
      if (!isBadCharset) assertVariableValue(vars, "int8_neg", "0xb5 " + selectDriver("'\\265'", "'\\xb5'"));
      if (!isBadCharset) assertVariableValue(vars, "uint8_big", "0xf0 " + selectDriver("'\\360'", "'\\xf0'"));
      assertVariableValue(vars, "ch", "0x42 'B'");
      assertVariableValue(vars, "sch", "0x43 'C'");
      assertVariableValue(vars, "uch", "0x44 'D'");
      if (!isBadCharset) assertVariableValue(vars, "sch_neg", "0xb2 " + selectDriver("'\\262'", "'\\xb2'"));
      if (!isBadCharset) assertVariableValue(vars, "uch_big", "0xa8 " + selectDriver("'\\250'", "'\\xa8'"));
      assertVariableValue(vars, "_char", "0x2a '*'"); // 0x2A = 42
      assertVariableValue(vars, "_short", "0x1092"); // 0x1092 = 4242
      assertVariableValue(vars, "_ushort", "0xa5b8"); // 0xA5B8 = 42424
      assertVariableValue(vars, "_int", "0xffff0000"); // 0xFFFF0000 = -65536
      assertVariableValue(vars, "_uint", "0x10000"); // 0x00010000 = 65536
      assertVariableValue(vars, "int64", "0xffffffff7fffffff");
      assertVariableValue(vars, "uint64", "0x80000000");
    }
    finally {
      CidrDebuggerSettings.getInstance().HEX_FORMATTING_ENABLED = false;
      CidrDebuggerSettings.getInstance().HEX_AS_SECONDARY_FORMATTING_ENABLED = true;
    }
  }

  /**
   * "values" function
   * Testing references
   */
  public void testReferenceValues() throws Exception {
    if (!isDereferencingSupported()) return;
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_VALUES);
    startDebugSessionAndWaitForPause("values");
    List<XValue> vars = collectVars(0);

    final XValue r = findVar(vars, "r");
    assertVariableTypeMatches(r, "r", "int &(const)?");
    assertVariableValue(r, "r", "1");
    XValue rr = findVar(vars, "rr");
    if (myBackend == DebuggerDriverKind.GDB) {
      assertVariableValueMatches(rr, "rr", "(<unknown type in.*>)|0");
    }
    else {
      assertVariableTypeMatches(rr, "rr", "int &&(const)?");
      assertVariableValueMatches(collectChildren(rr), "&rr", "0");
    }
    final XValue pr = findVar(vars, "pr");
    assertVariableTypeMatches(pr, "pr", "int \\*&(const)?");
    if (myBackend == DebuggerDriverKind.GDB) {
      assertVariable(collectChildren(pr), "*pr", "int", "1", false);
    }
    else {
      final List<XValue> children = collectChildren(pr);
      final XValue prr = findVar(children, "&pr");
      assertVariable(prr, "&pr", "int *", null, true);
      assertVariableValue(collectChildren(prr), "*&pr", "1");
    }
  }

  protected boolean isDereferencingSupported() {
    return true;
  }

  /**
   * "structure_values" function
   * Testing struct values, pointers to structs and references to structs
   */
  public void testValuesOfStructs() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_STRUCTURE_VALUES);
    startDebugSessionAndWaitForPause("structure_values");

    List<XValue> vars = collectVars(0);
    XValue s = findVar(vars, "structure");
    assertStrictChildren(s);

    // pointer to struct
    s = findVar(vars, "pstructure");
    assertStrictChildren(s);

    // NULL pointer to struct
    s = findVar(vars, "pstructure_null");
    assertEmpty(collectChildren(s));

    // reference to struct
    s = findVar(vars, "rstructure");
    assertStrictChildren(s);

    // struct with typedef
    s = findVar(vars, "structure_typedef");
    assertStrictChildren(s);

    // pointer to struct with typedef
    s = findVar(vars, "pstructure_typedef");
    assertStrictChildren(s);

    // pointer to struct with pointer typedef
    s = findVar(vars, "pstructure_ptypedef");
    assertStrictChildren(s);

    // pointer to struct with typedef and pointer to struct with pointer typedef
    s = findVar(vars, "ppstructure_typedef");
    assertStrictChildren(collectChildren(s).get(0));
  }

  private static void assertStrictChildren(final XValue s) {
    List<XValue> children = collectChildren(s);
    assertSize(2, children);
    assertVariable(children, "i", "int", "10", false);
    assertVariable(children, "j", "int", "20", false);
  }

  /**
   * "string_values" function
   * Testing char name[]="hello", char* name="hello", const char* name="hello"
   */
  public void testValuesOfStrings() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_STRING_VALUES);
    startDebugSessionAndWaitForPause("string_values");
    List<XValue> vars = collectVars(0);
    assertVariableValue(vars, "cString", "\"hello\"");
    assertVariableValue(vars, "staticCharArray", selectDriver("", "\"hello\""));
    assertVariableValue(vars, "dynamicCharArray", dynamicArrayStringIfSupported("\"hello\""));
  }

  protected boolean isMinGWWithCP1252Charset() throws ExecutionException, DebuggerCommandException {
    if (SystemInfo.isWindows && myBackend == DebuggerDriverKind.GDB) {
      final DebuggerDriver driver = getDebugProcess().getDriverInTests();
      assertTrue(driver instanceof GDBDriver);
      final GDBDriver gdbDriver = (GDBDriver)driver;
      String charset = gdbDriver.interruptAndExecuteConsole("show host-charset");
      if (charset.contains("CP1252")) return true;
    }
    return false;
  }

  /**
   * "string_values" function
   * Testing:
   * -- wchar_t
   * --  char16_t
   * --  char32_t
   * and corresponding strings
   * <p/>
   * Note that for MinGW with CP1252 execution charset we should skip it as we will have incorrect debug execution results :(
   */
  public void testValuesOfUnicodeStrings() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_STRING_VALUES);
    startDebugSessionAndWaitForPause("string_values");

    if (isMinGWWithCP1252Charset()) return;

    List<XValue> vars = collectVars(0);
    assertVariableValue(vars, "cStringRussian", "\"" + CidrTestBundle.message("russian.hello") + "\"");

    final String unicodeTest = "really работает 紫色のクオリア";
    final String u_supplementaryTest_16 = selectDriver("supplementary \uD840\uDC00 \uD840\uDC01 \uD840\uDC02 \uD840\uDC03 \uD840\uDC04 page",
                                                       "supplementary \uFFFD\\xa0\\x80\\x80 \\U00000001 \\U00000002 \\U00000003 \\U00000004 page");
    final String supplementaryTest_32 =
      selectDriver("supplementary \uD840\uDC00 \uD840\uDC01 \uD840\uDC02 \uD840\uDC03 \uD840\uDC04 page",
                   "supplementary \uFFFD\\xa0\\x80\\x80 \\U00000001 \\U00000002 \\U00000003 " +
                   (hasUnicodeStringRenderingBug() ? "" : "\\U00000004 page"));

    final XValue sizeofWcharVar = XDebuggerTestUtil.findVar(vars, "sizeofWchar");
    assertNotNull(sizeofWcharVar);
    final boolean is32bitWchar = "4".equals(computePresentation(sizeofWcharVar).myValue);

    assertVariableValue(vars, "wString", "L\"" + unicodeTest + "\"");
    if (is32bitWchar) {
      assertVariableValue(vars, "wSuppString", "L\"" + supplementaryTest_32 + "\"");
    }

    assertVariableValue(vars, "c16String", "u\"" + unicodeTest + "\"");
    if (is32bitWchar) {
      assertVariableValue(vars, "c16SuppString", "u\"" + u_supplementaryTest_16 + "\"");
    }
    assertVariableValue(vars, "c16UndefString", selectDriver("u\"undefined \\xffff symbol\"", "u\"undefined \\U0000ffff symbol\""));

    assertVariableValue(vars, "c32String", "U\"" + unicodeTest + "\"");

    if (is32bitWchar) {
      assertVariableValue(vars, "c32SuppString", "U\"" + supplementaryTest_32 + "\"");
    }
    assertVariableValue(vars, "c32UndefString", selectDriver("U\"undefined \\xffffffff symbol\"", "U\"undefined \\U0000fffd symbol\""));
  }

  protected boolean hasUnicodeStringRenderingBug() {
    return false;
  }

  /**
   * "long_values" function
   * Testing long strings
   */
  public void testValuesOfLongAndRepeatingStrings() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_LONG_VALUES);
    final int maxValueLen = 2000;
    startDebugSessionAndWaitForPause("long_values " + maxValueLen);
    List<XValue> vars = collectVars(0);
    StringBuilder expectedLongBuff = new StringBuilder(maxValueLen);
    StringBuilder expectedRepeatingBuff = new StringBuilder(maxValueLen);
    for (int i = 0; i < maxValueLen; i++) {
      expectedLongBuff.append(i);
      expectedRepeatingBuff.append(1);
    }
    final String expectedLongString = "\"" + expectedLongBuff + "\"";
    final String expectedRepeatingString = "\"" + expectedRepeatingBuff + "\"";
    assertShortValueAndFullValue(findVar(vars, "longStdString"), expectedLongString);
    assertShortValueAndFullValue(findVar(vars, "repeatingStdString"), expectedRepeatingString);
    assertShortValueAndFullValue(findVar(vars, "longCharPointer"), expectedLongString);
    assertShortValueAndFullValue(findVar(vars, "repeatingCharPointer"), expectedRepeatingString);

    assertShortValueAndFullValue(findVar(vars, "longStaticCharArray"), selectDriver("", expectedLongString));
    assertShortValueAndFullValue(findVar(vars, "repeatingStaticCharArray"), selectDriver("", expectedRepeatingString));

    assertShortValueAndFullValue(findVar(vars, "longDynamicCharArray"), dynamicArrayStringIfSupported(expectedLongString));
    assertShortValueAndFullValue(findVar(vars, "repeatingDynamicCharArray"), dynamicArrayStringIfSupported(expectedRepeatingString));
  }

  public String dynamicArrayStringIfSupported(String expected) {
    return myBackend == DebuggerDriverKind.LLDB && (SystemInfo.isLinux || SystemInfo.isWindows) ? expected : "";
  }

  private void assertShortValueAndFullValue(final XValue var, final String expected) throws Exception {
    assertVariableValue(var, null, StringUtil.first(expected, 1000, false));
    if (expected.length() < 1000) assertVariableFullValue(var, null);
    else if (myBackend == DebuggerDriverKind.LLDB) {
      assertVariableFullValue(var, StringUtil.first(expected, 1024 + 1, false) + (trimmedEllipsisInsideQuotes() ? "...\"" : "\"..."));
    }
    else assertVariableFullValue(var, expected);
  }

  protected boolean trimmedEllipsisInsideQuotes() {
    return false;
  }

  /**
   * "arrays" function
   * Testing values of arrays of static size
   */
  public void testValuesOfStaticCArrays() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_ARRAYS);
    startDebugSessionAndWaitForPause("arrays");

    List<XValue> vars = collectVars(0);

    if (hasZeroLengthArrays()) {
      assertVariable(vars, "emptyCArray", null, "", true);
      assertEmpty(collectChildren(XDebuggerTestUtil.findVar(vars, "emptyCArray")));
    }

    // char* array[] = {"one", "two"}
    assertVariable(vars, "cArray", null, "", true);
    List<XValue> children = collectChildren(XDebuggerTestUtil.findVar(vars, "cArray"));
    assertSize(2, children);
    assertVariableValue(children, "[0]", "\"one\"");
    assertVariableValue(children, "[1]", "\"two\"");

    // int intArray[] = {1, 2}: small array
    assertVariable(vars, "cIntArray", null, "", true);
    children = collectChildren(XDebuggerTestUtil.findVar(vars, "cIntArray"));
    assertSize(2, children);
    assertVariableValue(children, "[0]", "1");
    assertVariableValue(children, "[1]", "2");

    // bigCArray: children come in portions of 50
    children = collectChildren(XDebuggerTestUtil.findVar(vars, "bigCArray"));
    assertSize(50, children);
    assertVariable(children.get(0), "[0]", null, null, null);
    assertVariable(children.get(49), "[49]", null, null, null);
    // let's view next 50 values
    children = collectChildren(XDebuggerTestUtil.findVar(vars, "bigCArray"));
    assertSize(50, children);
    assertVariable(children.get(0), "[50]", null, null, null);
    assertVariable(children.get(49), "[99]", null, null, null);
    // and last 20 values
    children = collectChildren(XDebuggerTestUtil.findVar(vars, "bigCArray"));
    assertSize(20, children);
    assertVariable(children.get(0), "[100]", null, null, null);
    assertVariable(children.get(19), "[119]", null, null, null);
  }

  private boolean hasZeroLengthArrays() {
    return !SystemInfo.isWindows || myBackend != DebuggerDriverKind.LLDB;
  }

  /**
   * "arrays" function
   * Testing values of arrays with pointers
   */
  public void testValuesOfPointerCArrays() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_ARRAYS);
    startDebugSessionAndWaitForPause("arrays");
    final int frameIndex = 0;
    List<XValue> vars = collectVars(frameIndex);

    if (hasZeroLengthArrays()) {
      assertVariable(vars, "pEmptyCArray", null, null, true);
    }
    assertVariable(vars, "pNilCArray", null, "NULL",false);
    assertEmpty(collectChildren(XDebuggerTestUtil.findVar(vars, "pNilCArray")));

    // pCArray: the first item is not NULL
    List<XValue> children = collectChildren(XDebuggerTestUtil.findVar(vars, "pCArray"));
    assertVariables(children, "*pCArray");
    assertVariableValue(children.get(0), "*pCArray", "\"one\"");
  }

  /**
   * "enums" function
   * Testing int and enum values
   */
  public void testValuesOfEnums() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_ENUMS);
    startDebugSessionAndWaitForPause("enums");
    List<XValue> vars = collectVars(0);
    assertVariable(vars, "someEnumInt", "int", "11", false);
    assertVariable(vars, "someEnum", "SomeEnum", "SomeEnumValue2", false);
    assertVariable(vars, "someEnum_tInt", "int", "11", false);
    assertVariable(vars, "someEnum_t", isMSVCRuntime() ? "SomeEnum" : "SomeEnum_t", "SomeEnumValue2", false);
    assertVariable(vars, "someAnonEnumInt", "int", "21", false);
    assertVariable(vars, "someAnonEnum_tInt", "int", "21", false);
    assertVariable(vars, "someAnonEnum_t", "SomeAnonEnum_t", "SomeAnonEnumValue2", false);
    assertVariable(vars, "someUntypedEnum_t", "int", "31", false);
  }

  /**
   * "derived_class" function
   * Testing correctness of displaying class hierarchy
   */
  public void testValuesOfDerivedClass() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_DERIVED_CLASS);
    startDebugSessionAndWaitForPause("derived_class");
    List<XValue> vars = collectVars(0);

    doTestValuesOfDerivedClass(vars, "derived", "MyDerivedClass");
    doTestValuesOfDerivedClass(vars, "rBase", "MyDerivedClass &");
    doTestValuesOfDerivedClass(vars, "pBase", "MyDerivedClass *");
  }

  private static void doTestValuesOfDerivedClass(final List<XValue> vars, final String name, final String type) {
    XValue derived = findVar(vars, name);
    assertVariable(derived, name, type, null, true);
    List<XValue> derivedChildren = collectChildren(derived);
    assertVariables(derivedChildren, "MyBaseClass", "derevo");
    assertVariable(derivedChildren, "derevo", "int", "42", false);
    assertVariable(derivedChildren, "MyBaseClass", "MyBaseClass", null, true);
    List<XValue> baseChildren = collectChildren(XDebuggerTestUtil.findVar(derivedChildren, "MyBaseClass"));
    assertVariables(baseChildren, "MyClass");
  }


  public void testValuesWithOptimizedOutStaticMember() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_OPTIMIZED_OUT_STATIC_MEMBER);
    startDebugSessionAndWaitForPause("optimized_out_static_member");
    List<XValue> vars = collectVars(0);
    final XValue f1 = findVar(vars, "f1");
    assertVariable(f1, "f1", "optimized_foo<TRAITS>", null, true);
    final List<XValue> children = collectChildren(f1);
    if (myBackend == DebuggerDriverKind.LLDB) assertEmpty(children);
    else if (SystemInfo.isLinux) {
      assertSize(1, children);
      final XValue child = children.get(0);
      assertVariable(child, "x1", "const unsigned int", "<optimized out>", false);
    }
  }


  public void testValuesWithPrettyPrinterRecursion() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_PRETTY_PRINTER_RECURSION);
    startDebugSessionAndWaitForPause("pretty_printer_recursion");
    List<XValue> vars = collectVars(0);
    final XValue is = findVar(vars, "is");
    assertVariable(is, "is", null, selectDriver("\"foo\"", ""), true);
    final List<XValue> children = collectChildren(is);
    if (myBackend == DebuggerDriverKind.LLDB) {
      assertSize(1, children);
      final XValue child = children.get(0);
      assertVariable(child, isMSVCRuntime() ? "[ptr]" : "item", null, "\"foo\"", true);
    }
    else {
      assertEmpty(children);
    }
  }

  protected String getMyClassPtrTypeName() {
    if (!SystemInfo.isMac) {
      if (myBackend == DebuggerDriverKind.LLDB) return "MyClass *const";
      else return "MyClass * const";
    }
    else {
      return "MyClass *";
    }
  }

  /**
   * Testing "this" variable
   */
  public void testThisPtr() throws Exception {
    CidrDebuggerSettings.getInstance().VALUES_FILTER_ENABLED = true;

    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_MYCLASS_FUNC);
    startDebugSessionAndWaitForPause("memfunc");

    List<XValue> vars = collectVars(0);
    assertVariable(vars, "this", getMyClassPtrTypeName(), null, true);
    assertVariables(collectChildren(XDebuggerTestUtil.findVar(vars, "this")), "i", "d", "c", "f");
  }

  public void testThisPtrInInlineFunc() throws Exception {
    CidrDebuggerSettings.getInstance().VALUES_FILTER_ENABLED = true;

    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_MYCLASS_INLINE_FUNC);
    final BlockingQueue<DebuggerState> state = startDebugSessionAndWaitForPause("inlinememfunc");
    // with the MSVC runtime, step into and back out before inspecting the frame
    if (isMSVCRuntime()) {
      getSession().stepInto();
      waitForEvent(state, DebuggerState.RESUMED);
      waitForEvent(state, DebuggerState.PAUSED);
      getSession().stepOut();
      waitForEvent(state, DebuggerState.RESUMED);
      waitForEvent(state, DebuggerState.PAUSED);
    }
    List<XValue> vars = collectVars(0);
    assertVariable(vars, "this", getMyClassPtrTypeName(), null, true);
    assertVariables(collectChildren(XDebuggerTestUtil.findVar(vars, "this")), "i", "d", "c", "f");
  }

  public void testExceptionDuringVariableCalculation() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_VALUES_FOR_ERROR_CHECKS);
    startDebugSessionAndWaitForPause("values_for_error_checks");
    List<XValue> vars = collectVars(0);
    XValue var;

    // First test value calculation for simple variable. In case of struct there is explicit 'error' child.

    var = findVar(vars, "intVar1");
    throwOn(var, THROW_ON_ICON, true);
    doAssertError(var, false, true, false);

    var = findVar(vars, "structVar1");
    throwOn(var, THROW_ON_ICON, true);
    doAssertError(var, false, true, true);


    var = findVar(vars, "intVar2");
    throwOn(var, THROW_ON_HAS_CHILDREN, true);
    doAssertError(var, false, true, false);

    var = findVar(vars, "structVar2");
    throwOn(var, THROW_ON_HAS_CHILDREN, true);
    doAssertError(var, false, true, true);


    var = findVar(vars, "intVar3");
    throwOn(var, THROW_ON_ICON, true);
    throwOn(var, THROW_ON_HAS_CHILDREN, true);
    doAssertError(var, false, true, false);

    var = findVar(vars, "structVar3");
    throwOn(var, THROW_ON_ICON, true);
    throwOn(var, THROW_ON_HAS_CHILDREN, true);
    doAssertError(var, false, true, true);


    var = findVar(vars, "intVar4");
    throwOn(var, THROW_ON_TYPE, true);
    doAssertError(var, true, false, false);

    var = findVar(vars, "structVar4");
    throwOn(var, THROW_ON_TYPE, true);
    doAssertError(var, true, false, true);


    var = findVar(vars, "intVar5");
    throwOn(var, THROW_ON_VALUE, true);
    doAssertError(var, true, false, false);

    var = findVar(vars, "structVar5");
    throwOn(var, THROW_ON_VALUE, true);
    doAssertError(var, true, false, true);


    var = findVar(vars, "intVar6");
    throwOn(var, THROW_ON_ICON, true);
    throwOn(var, THROW_ON_TYPE, true);
    doAssertError(var, true, true, false);

    var = findVar(vars, "structVar6");
    throwOn(var, THROW_ON_ICON, true);
    throwOn(var, THROW_ON_TYPE, true);
    doAssertError(var, true, true, true);


    var = findVar(vars, "intVar7");
    throwOn(var, THROW_ON_ICON, false);
    doAssertError(var, true, false, false, "execution exception");

    var = findVar(vars, "structVar7");
    throwOn(var, THROW_ON_ICON, false);
    doAssertError(var, true, false, true, "execution exception");


    var = findVar(vars, "intVar8");
    throwOn(var, THROW_ON_VALUE, false);
    doAssertError(var, true, false, false, "execution exception");

    var = findVar(vars, "structVar8");
    throwOn(var, THROW_ON_VALUE, false);
    doAssertError(var, true, false, true, "execution exception");
  }

  public void testExceptionDuringVariableChildrenCalculation() throws Exception {
    XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                       myProjectMarkup.LINE_VALUES_FOR_ERROR_CHECKS);
    startDebugSessionAndWaitForPause("values_for_error_checks");
    List<XValue> vars = collectVars(0);
    XValue var;

    // Normal struct, exception thrown during 'children' calculation
    var = findVar(vars, "structVar1");
    throwOn(var, THROW_ON_CHILDREN, true);
    // Expect a single 'error' child
    doAssertError(var, false, false, true, false, true, "user exception");

    // Struct that also throws during icon calculation - two 'error' children
    var = findVar(vars, "structVar2");
    throwOn(var, THROW_ON_ICON, true);
    throwOn(var, THROW_ON_CHILDREN, true);
    doAssertError(var, true, false, true, false, true, "user exception", "user exception");

    var = findVar(vars, "structVar3");
    throwOn(var, THROW_ON_HAS_CHILDREN, true);
    throwOn(var, THROW_ON_CHILDREN, true);
    doAssertError(var, true, false, true, false, true, "user exception", "user exception");

    var = findVar(vars, "structVar4");
    throwOn(var, THROW_ON_VALUE, true);
    throwOn(var, THROW_ON_CHILDREN, true);
    doAssertError(var, true, true, true, false, true, "user exception");

    // Case with exception without message during 'children' calculation:
    var = findVar(vars, "structVar5");
    throwOn(var, THROW_ON_CHILDREN, false);
    doAssertError(var, false, false, true, false, true, "execution exception");
  }

  public void testMutedVariables() throws Exception {
    CidrDebuggerSettings.getInstance().MUTE_VARIABLES = true;

    try {
      XDebuggerTestUtil.toggleBreakpoint(getProject(), myProjectMarkup.FILE_MAIN,
                                         myProjectMarkup.LINE_MYCLASS_CTOR);
      startDebugSessionAndWaitForPause("memfunc");

      List<XValue> vars = collectVars(0);

      XValue var = findVar(vars, "this");
      throwOn(var, THROW_ON_VAR_DATA, true);
      throwOn(var, THROW_ON_VALUE, true);
      doAssertMutedValue(var, true);

      var = findVar(vars, "this");
      throwOn(var, THROW_ON_VAR_DATA, false);
      throwOn(var, THROW_ON_VALUE, false);
      doAssertMutedValue(var, true);

      var = findVar(vars, "ii");
      throwOn(var, THROW_ON_VAR_DATA, true);
      throwOn(var, THROW_ON_VALUE, true);
      doAssertMutedValue(var, false);

      var = findVar(vars, "ii");
      throwOn(var, THROW_ON_VAR_DATA, false);
      throwOn(var, THROW_ON_VALUE, false);
      doAssertMutedValue(var, false);
    }
    finally {
      CidrDebuggerSettings.getInstance().MUTE_VARIABLES = false;
    }
  }

  private void doAssertMutedValue(final XValue var, boolean isStruct) {
    assertVariable(var, null, isStruct ? getMyClassPtrTypeName() : "int", "", false, CidrDebuggerIcons.ValueMuted);
  }

  private static void doAssertError(final XValue var,
                                    final boolean hasErrorValue,
                                    final boolean hasErrorChild,
                                    final boolean struct) {
    doAssertError(var, hasErrorValue, hasErrorChild, struct, "user exception");
  }

  private static void doAssertError(final XValue var,
                                    final boolean hasErrorValue,
                                    final boolean hasErrorChild,
                                    final boolean struct,
                                    final String... errors) {
    doAssertError(var, true, hasErrorValue, hasErrorChild, struct, struct, errors);
  }

  private static void doAssertError(final XValue var,
                                    final boolean hasErrorIcon,
                                    final boolean hasErrorValue,
                                    final boolean hasErrorChild,
                                    final boolean hasNormalChildren,
                                    final boolean struct,
                                    final String... errors) {
    if (hasErrorValue) {
      assertVariable(var, null, null, errors[0], hasNormalChildren || hasErrorChild, hasErrorIcon ? ERROR_MESSAGE_ICON : null);
    }
    else {
      assertVariable(var, null, struct ? "MyStruct" : "int", struct ? "" : "0", hasErrorChild, hasErrorIcon ? ERROR_MESSAGE_ICON : null);
    }
    final List<String> expectedChildren = new ArrayList<String>();
    if (hasErrorChild) {
      for (String each : errors) {
        expectedChildren.add("error");
      }
    }
    if (hasNormalChildren && struct) {
      expectedChildren.addAll(Arrays.asList("i", "j"));
    }
    final List<XValue> children = collectChildren(var);
    assertVariables(children, ArrayUtilRt.toStringArray(expectedChildren));
    if (hasErrorChild) {
      int i = 0;
      for (String each : errors) {
        assertVariable(children.get(i++), "error", null, each, false, ERROR_MESSAGE_ICON);
      }
    }
  }
}
