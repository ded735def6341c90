/*
 * Checks the mock project fixture's lookup helpers against the "simple" and "full" test projects:
 * file, PSI and module lookups, root lists, scope bitmask assertions and symbol searches. Each
 * test calls initProject first, and the base class cleans each time, so the tests share no state.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.symbols.OCSymbol;

import java.util.List;

import static com.jetbrains.cidr.CidrProjectFixture.*;
import static org.junit.Assert.assertThrows;

public class MockProjectLookupsTest extends MockProjectTestCase {
  public void testLookups() throws Exception {
    myProjectFixture.initProject("simple/Project.yaml");
    VirtualFile main = myProjectFixture.getProjectSubFile("main.cpp");
    assertEquals(myProjectFixture.getProjectDir(), main.getParent());
    assertEquals("Project.yaml", myProjectFixture.getProjectFile().getName());
    assertEquals(main, myProjectFixture.getProjectSubOCFile("main.cpp").getVirtualFile());
    assertNull(myProjectFixture.findProjectSubPsiFile("missing.cpp"));
    // Files under the gen subdirectory map to the project's single module, the same one getModule
    // returns.
    assertSame(myProjectFixture.getModule(), myProjectFixture.findModuleForFile("gen/g.cpp"));
    assertEquals(List.of(myProjectFixture.getProjectDir()), myProjectFixture.getSourceRoots());
    assertEmpty(myProjectFixture.getExcludeRootPaths());
    assertEmpty(myProjectFixture.getLibraryRoots());
    // Expected files are given as paths relative to the project directory.
    myProjectFixture.assertFiles(myProjectFixture.getFirstResolveConfiguration().getSourceFiles(), "main.cpp", "gen/g.cpp");
    myProjectFixture.assertIOFiles(List.of(myProjectFixture.getProjectSubIOFile("gen/g.cpp")), "gen/g.cpp");
  }

  public void testScopeMasks() throws Exception {
    myProjectFixture.initProject("simple/Project.yaml");
    // Scope expectations are bitmasks combined with OR; the generated file carries the extra
    // IN_CONTENT_SOURCES_GENERATED bit.
    myProjectFixture.assertScope(IN_CONTENT | IN_CONTENT_SOURCES, "main.cpp");
    myProjectFixture.assertScope(IN_CONTENT | IN_CONTENT_SOURCES | IN_CONTENT_SOURCES_GENERATED, "gen/g.cpp");
    // Asserting NOT_IN_SCOPE on an in-content file fails. The message lists each scope that was
    // violated and leaves out the libraries scope, because main.cpp is not in that scope either.
    String message = assertThrows(AssertionError.class, () -> myProjectFixture.assertScope(NOT_IN_SCOPE, "main.cpp")).getMessage();
    assertTrue(message, message.contains("NOT be in all scope") && message.contains("NOT be in content sources scope"));
    assertFalse(message, message.contains("libraries"));

    // In the "full" project, ../shared.c lies beside the project directory and falls outside every
    // scope.
    myProjectFixture.initProject("full/proj/Project.yaml", "full", true);
    myProjectFixture.assertScope(IN_CONTENT, "main.cpp");
    myProjectFixture.assertScope(NOT_IN_SCOPE, "../shared.c");
  }

  public void testSymbols() throws Exception {
    myProjectFixture.initProject("simple/Project.yaml");
    // On this project, symbol searches come back empty or null, while a class-symbol search fails
    // an assertion instead.
    assertEmpty(myProjectFixture.findSymbols("main", null));
    assertNull(myProjectFixture.findSymbol("main", OCSymbol.class));
    assertThrows(AssertionError.class, () -> myProjectFixture.findClassSymbols("Foo", null));
  }
}
