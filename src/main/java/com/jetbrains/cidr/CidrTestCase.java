/*
 * Builds a test's fixture stack through overridable create methods, each reading the fields set
 * before it, so the execution fixture wraps the project fixture and the debugging fixture wraps
 * the execution fixture. Subclasses choose the fixtures by overriding those methods, and returning
 * null from one drops that fixture from both set-up and tear-down.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.project.Project;
import com.intellij.testFramework.RunAll;
import com.intellij.testFramework.UsefulTestCase;
import com.jetbrains.cidr.execution.CidrExecutionFixture;
import com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base test case that makes its fixtures in setUp (test data, project, execution, debugging, code insight, in that
 * order) and tears them down in reverse. A null fixture is skipped.
 */
public abstract class CidrTestCase<PF extends CidrProjectFixture,
  EF extends CidrExecutionFixture<PF>,
  DF extends CidrDebuggingFixture<EF>,
  CF extends CidrCodeInsightFixture> extends UsefulTestCase {

  protected CidrTestDataFixture myTestDataFixture;
  protected PF myProjectFixture;
  protected EF myExecutionFixture;
  protected DF myDebuggingFixture;
  protected CF myCodeInsightFixture;

  @Override
  protected void setUp() throws Exception {
    super.setUp();
    myTestDataFixture = createTestDataFixture();
    // The order of these calls matters: createExecutionFixture reads myProjectFixture and
    // createDebuggingFixture reads myExecutionFixture, so moving a line up would hand a fixture a
    // still-null field.
    myProjectFixture = createProjectFixture();
    myExecutionFixture = createExecutionFixture();
    myDebuggingFixture = createDebuggingFixture();
    myCodeInsightFixture = createCodeInsightFixture();
    setUpFixtures();
  }

  protected void setUpFixtures() throws Exception {
    // The project fixture is the only one told which test runs, by class name and test method
    // name.
    if (myProjectFixture != null) myProjectFixture.setUp(getClass().getName(), getName());
    if (myExecutionFixture != null) myExecutionFixture.setUp();
    if (myDebuggingFixture != null) myDebuggingFixture.setUp();
    if (myCodeInsightFixture != null) myCodeInsightFixture.setUp();
  }

  @Override
  protected void tearDown() throws Exception {
    // RunAll runs every step even when an earlier one throws and reports the failures afterwards,
    // so a broken code insight tear-down still lets the project close and super.tearDown run.
    new RunAll(
      () -> {
        if (myCodeInsightFixture != null) myCodeInsightFixture.tearDown();
      },
      () -> {
        if (myDebuggingFixture != null) myDebuggingFixture.tearDown();
      },
      () -> {
        if (myExecutionFixture != null) myExecutionFixture.tearDown();
      },
      () -> {
        if (myProjectFixture != null) myProjectFixture.tearDown();
      },
      () -> super.tearDown()
    ).run();
  }

  @NotNull
  protected CidrTestDataFixture createTestDataFixture() {
    return new CidrTestDataFixture(CidrTestDataFixture.getCommonTestData());
  }

  @Nullable
  protected abstract PF createProjectFixture();

  @Nullable
  @SuppressWarnings("unchecked")
  protected EF createExecutionFixture() {
    // The cast is unchecked, so it holds only when EF is CidrExecutionFixture itself; a subclass
    // with a narrower EF must override this method.
    return (EF)new CidrExecutionFixture<>(myProjectFixture);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  protected DF createDebuggingFixture() {
    return (DF)new CidrDebuggingFixture<>(myExecutionFixture);
  }

  @Nullable
  protected CF createCodeInsightFixture() {
    // No code insight fixture by default, so the null checks skip it in set-up and tear-down.
    return null;
  }

  public Project getProject() {
    // Only valid once setUp has created a project fixture.
    return myProjectFixture.getProject();
  }
}
