/*
 * Tests the mock project fixture's lifecycle: opening, closing, reopening and cleanup, whether a
 * project is reused across initProject calls under each clean option, and the timing report
 * printed when statics are cleaned up. EventsFixture appends "opened" and "closed" to a list owned
 * by testLifecycle, which checks that list after each step so the order of listener callbacks is
 * pinned down. testReuseAndClean compares the getProject() instance before and after initProject
 * to tell a reused project from a rebuilt one. testTimingLog captures System.err while
 * cleanupStatics runs and parses the report with a regex.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.fixtures.OCMockProjectFixture;
import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache.SymbolsProperties.SymbolsKind;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.LogManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import static com.jetbrains.cidr.CidrProjectFixture.CleanProjectOption.*;

public class MockProjectLifecycleTest extends MockProjectTestCase {
  /**
   * Resolved against the test data projects root, and passed unchanged to most initProject calls
   * so project reuse can be compared.
   */
  private static final String PROJECT = "simple/Project.yaml";

  public void testLifecycle() throws Exception {
    List<String> events = new ArrayList<>();
    // The listener is registered before initProject so that the first open is recorded as well.
    CidrProjectDependentFixture dependent = new EventsFixture(events);
    myProjectFixture.addProjectDependentFixture(dependent);
    myProjectFixture.initProject(PROJECT);
    File root = myProjectFixture.getTestIORoot();
    // The third argument makes the check strict, so the copied project root must lie strictly
    // below java.io.tmpdir.
    assertTrue(FileUtil.isAncestor(new File(System.getProperty("java.io.tmpdir")), root, true));
    // Sub-paths resolve under the project's directory inside the IO root, e.g. "main.cpp" becomes
    // root/simple/main.cpp.
    assertEquals(new File(root, "simple/main.cpp").getPath(), myProjectFixture.getProjectSubPath("main.cpp"));
    assertTrue(Arrays.asList(ProjectManager.getInstance().getOpenProjects()).contains(getProject()));
    assertEquals(List.of("opened"), events);

    myProjectFixture.saveAndCloseProject();
    assertFalse(myProjectFixture.isProjectOpened());
    myProjectFixture.openProject();
    // A save-and-close followed by openProject adds exactly one "closed" and one "opened".
    assertEquals(List.of("opened", "closed", "opened"), events);
    myProjectFixture.closeProjectAndCleanup();
    // closeProjectAndCleanup deletes the whole copied IO root, not only the project directory.
    assertFalse(root.exists());
    myProjectFixture.removeProjectDependentFixture(dependent);
    // The final list shows exactly one close callback for each open callback.
    assertEquals(List.of("opened", "closed", "opened", "closed"), events);
  }

  public void testReuseAndClean() throws Exception {
    // With DO_NOT_CLEAN, a second initProject with the same description returns the same project
    // instance.
    myProjectFixture.setCleanProjectOption(DO_NOT_CLEAN);
    myProjectFixture.initProject(PROJECT);
    Project project = getProject();
    myProjectFixture.initProject(PROJECT);
    assertSame(project, getProject());
    // A different description with ONLY_USED symbols forces a new project. Java evaluates
    // arguments left to right, so assertNotSame receives the old project first, and the assignment
    // then keeps the new one for the next comparison.
    myProjectFixture.initProject(new CidrTestProjectDescription(PROJECT, null, true), SymbolsKind.ONLY_USED);
    assertNotSame(project, project = getProject());
    // A plain initProject(PROJECT) here keeps the project that was opened at the previous step.
    myProjectFixture.initProject(PROJECT);
    assertSame(project, getProject());

    // The file is created in the test data source directory, not in the copy, so the next
    // initProject must notice the change and rebuild.
    VirtualFile data = LocalFileSystem.getInstance().findFileByIoFile(myTestDataFixture.getTestDataProjectsFile("simple"));
    VirtualFile added = WriteAction.computeAndWait(() -> data.createChildData(this, "added.h"));
    try {
      myProjectFixture.initProject(PROJECT);
      assertNotSame(project, project = getProject());
      assertNotNull(myProjectFixture.findProjectSubFile("added.h"));
    }
    finally {
      // Deleted in finally so the shared test data is restored even when an assertion fails.
      WriteAction.runAndWait(() -> added.delete(this));
    }
    myProjectFixture.initProject(PROJECT);

    // CLEAN_EACH_TIME rebuilds on every initProject, even when the description is the same.
    myProjectFixture.setCleanProjectOption(CLEAN_EACH_TIME);
    myProjectFixture.initProject(PROJECT);
    project = getProject();
    myProjectFixture.initProject(PROJECT);
    assertNotSame(project, project = getProject());

    // CLEAN_FOR_TESTCASE reuses a project within one fixture, but a second fixture set up under
    // another test class name gets its own project.
    myProjectFixture.setCleanProjectOption(CLEAN_FOR_TESTCASE);
    myProjectFixture.initProject(PROJECT);
    project = getProject();
    myProjectFixture.initProject(PROJECT);
    assertSame(project, getProject());
    OCMockProjectFixture otherFixture = new OCMockProjectFixture(myTestDataFixture);
    otherFixture.setCleanProjectOption(CLEAN_FOR_TESTCASE);
    otherFixture.setUp("OtherTest", getName());
    try {
      otherFixture.initProject(PROJECT);
      assertNotSame(project, otherFixture.getProject());
    }
    finally {
      otherFixture.tearDown();
      // Restores the option that MockProjectTestCase sets, so later tests start from a clean
      // project.
      myProjectFixture.setCleanProjectOption(CLEAN_EACH_TIME);
    }
  }

  public void testTimingLog() throws Exception {
    myProjectFixture.initProject(PROJECT);
    // Two measurements share one label, one sleeping 20 ms and one empty, so the report shows two
    // calls.
    CidrProjectFixture.measureTiming("T1 step", () -> Thread.sleep(20));
    CidrProjectFixture.measureTiming("T1 step", () -> {
    });
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    PrintStream err = System.err;
    // Autoflush is on, so each line of the report reaches the buffer as it is printed.
    System.setErr(new PrintStream(log, true));
    // at JVM exit java.util.logging's handlers are reset before the cleanup logs
    LogManager.getLogManager().reset();
    try {
      CidrProjectFixture.cleanupStatics();
    }
    finally {
      System.setErr(err);
      // readConfiguration restores the logging setup that the reset above cleared.
      LogManager.getLogManager().readConfiguration();
    }
    // Group 1 is the first-time milliseconds, group 2 the overall total and group 3 the
    // per-project total. With only one project the two totals must match, and the first call slept
    // 20 ms, so group 1 must be at least 20.
    Matcher m = Pattern.compile("Projects T1 step\n\tfirst time: 0 s (\\d+) ms\n\ttotal time: (.+)\n" +
                                "\tNumber of extra times called: 2\n.*\n\t\tTotal time: (.+), called 2 times: .*Project.yaml\n").matcher(log.toString());
    assertTrue(log.toString(), m.find());
    assertEquals(m.group(3), m.group(2));
    assertTrue(m.group(1), Integer.parseInt(m.group(1)) >= 20);
  }

  /**
   * Records lifecycle callbacks into the list the caller passes in. It asks for NO_SYMBOLS, so it
   * requires no symbol tables to be built.
   */
  private static class EventsFixture implements CidrProjectDependentFixture {
    private final List<String> myEvents;

    EventsFixture(@NotNull List<String> events) {
      myEvents = events;
    }

    @Override
    public void afterProjectOpened() {
      myEvents.add("opened");
    }

    @Override
    public void beforeProjectClosed() {
      myEvents.add("closed");
    }

    @NotNull
    @Override
    public SymbolsKind shouldBuildSymbolTables() {
      return SymbolsKind.NO_SYMBOLS;
    }
  }
}
