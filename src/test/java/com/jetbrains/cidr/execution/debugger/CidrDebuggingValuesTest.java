/*
 * Runs three inherited debugger value tests in a nested suite and checks that each ends with
 * exactly one problem: an AssertionError saying that the first variable it inspects is not found.
 */
package com.jetbrains.cidr.execution.debugger;

import com.jetbrains.cidr.CidrDebugProjectMarkup;
import com.jetbrains.cidr.execution.CidrExecutionFixture;
import com.jetbrains.cidr.lang.fixtures.OCMockProjectFixture;

import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;

public class CidrDebuggingValuesTest extends TestCase {
  /**
   * Binds the generic value test case to GDB and to the target and project path from
   * CidrDebugProjectMarkup, using a mock project fixture.
   */
  public static class Values extends CidrDebuggingValuesTestCase<OCMockProjectFixture, CidrExecutionFixture<OCMockProjectFixture>,
    CidrDebuggingFixture<CidrExecutionFixture<OCMockProjectFixture>>> {
    public Values() {
      super(CidrDebugProjectMarkup.TARGET, DebuggerDriverKind.GDB, CidrDebugProjectMarkup.PROJECT_PATH);
    }

    @Override
    protected OCMockProjectFixture createProjectFixture() {
      return new OCMockProjectFixture(myTestDataFixture);
    }
  }

  public void testFailsAtFirstValueCheck() {
    // Each pair holds a test method name and the variable expected to be reported missing.
    String[][] methodsAndVars = {{"testReferenceValues", "r"}, {"testValuesOfUnicodeStrings", "cStringRussian"},
      {"testThisPtrInInlineFunc", "this"}};
    for (String[] each : methodsAndVars) {
      Values suite = new Values();
      // In JUnit 3, setName selects the method that run() executes.
      suite.setName(each[0]);
      TestResult result = suite.run();
      // TestResult files org.junit.Assert's AssertionError under errors: a failed check is any AssertionError.
      List<TestFailure> problems = Collections.list(result.failures());
      problems.addAll(Collections.list(result.errors()));
      // Exactly one problem is allowed, so a test that fails later or fails twice is caught.
      assertEquals(each[0], 1, problems.size());
      Throwable thrown = problems.get(0).thrownException();
      assertTrue(each[0] + ": " + thrown, thrown instanceof AssertionError);
      assertEquals(each[0], "variable '" + each[1] + "' not found", thrown.getMessage());
    }
  }
}
