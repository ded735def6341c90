/*
 * Base for the mock-project tests. It supplies a test data fixture rooted at the /projects
 * classpath resource and a project fixture set to CLEAN_EACH_TIME, so each initProject in a
 * subclass builds a fresh project unless the test changes the option.
 */
package com.jetbrains.cidr;

import com.jetbrains.cidr.execution.CidrExecutionFixture;
import com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture;
import com.jetbrains.cidr.lang.fixtures.OCMockProjectFixture;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * Mock projects from src/test/resources/projects, cleaned after each test.
 */
public abstract class MockProjectTestCase extends CidrTestCase<OCMockProjectFixture,
  CidrExecutionFixture<OCMockProjectFixture>,
  CidrDebuggingFixture<CidrExecutionFixture<OCMockProjectFixture>>,
  CidrCodeInsightFixture> {

  @NotNull
  @Override
  protected CidrTestDataFixture createTestDataFixture() {
    try {
      // The resource URL is converted to a URI so a File can be built from it. The checked
      // URISyntaxException is rethrown unchecked because the override cannot declare it.
      return new CidrTestDataFixture(new File(getClass().getResource("/projects").toURI()));
    }
    catch (URISyntaxException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected OCMockProjectFixture createProjectFixture() {
    OCMockProjectFixture result = new OCMockProjectFixture(myTestDataFixture);
    result.setCleanProjectOption(CidrProjectFixture.CleanProjectOption.CLEAN_EACH_TIME);
    return result;
  }
}
