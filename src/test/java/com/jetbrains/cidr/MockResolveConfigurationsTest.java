/*
 * Exercises adding, updating, finding and removing resolve configurations on the mock workspace,
 * and changing the content root. testConfigurations builds an "extra" configuration with 64-bit
 * defaults and one header path, changes configurations through the first, specific and all update
 * helpers, and reads the results back through the workspace. testNamePatterns matches display
 * names with * and ? wildcards against the four configurations of the full project.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;

import java.util.List;

import static org.junit.Assert.assertThrows;

public class MockResolveConfigurationsTest extends MockProjectTestCase {
  public void testConfigurations() throws Exception {
    myProjectFixture.initProject("simple/Project.yaml");
    VirtualFile main = myProjectFixture.getProjectSubFile("main.cpp");
    VirtualFile gen = myProjectFixture.getProjectSubFile("gen");
    // A recursive USER search path on the gen directory, shared by the builder lambda and the
    // later equality check.
    HeadersSearchPath path = myProjectFixture.createSearchPath(myProjectFixture.getProjectSubIOFile("gen"), true, HeadersSearchPath.Kind.USER);
    // The lambda edits the configuration model before it is added; the new configuration is
    // ordered after "default".
    OCResolveConfiguration extra = myProjectFixture.addResolveConfiguration("extra", model -> {
      CidrProjectFixture.setDefaultFeatures64Bit(model);
      model.getDefaultCompilerSettings().setHeadersSearchPaths(List.of(path));
    });
    myProjectFixture.assertOrderedResolveConfigurations("default", "extra");
    // The 64-bit defaults make long 8 bytes wide.
    assertEquals((short)8, extra.getCompilerSettings(CLanguageKind.CPP, null).getCompilerFeatures().get(OCCompilerFeatures.TypeSize.LONG));
    // Search paths set on the default compiler settings also apply to languages other than C++,
    // here C.
    assertEquals(List.of(path), extra.getCompilerSettings(CLanguageKind.C, null).getHeadersSearchPaths());

    myProjectFixture.updateFirstResolveConfiguration(model -> model.getDefaultCompilerSettings().setPreprocessorDefines("#define FIRST\n"));
    myProjectFixture.updateResolveConfiguration(extra, model -> model.getDefaultCompilerSettings().setPreprocessorDefines("#define EXTRA\n"));
    // Removing main.cpp from every configuration leaves it in none, which the workspace query
    // below confirms.
    myProjectFixture.updateAllResolveConfigurations(model -> model.removeSourceFile(main));
    assertEquals("#define FIRST\n", myProjectFixture.getFirstResolveConfiguration().getDefaultCompilerSettings().getPreprocessorDefines());
    assertEquals("#define EXTRA\n", myProjectFixture.getResolveConfigurationForTarget("extra").getDefaultCompilerSettings().getPreprocessorDefines());
    assertEmpty(myProjectFixture.getWorkspace().getConfigurationsForFile(main));
    assertSize(2, myProjectFixture.getWorkspaceModifiableModel().getConfigurations());
    // The plain modifiable model holds both configurations, while the variant called with true
    // starts with none.
    assertEmpty(myProjectFixture.getWorkspaceModifiableModel(true).getConfigurations());
    myProjectFixture.removeResolveConfiguration(extra);
    myProjectFixture.assertOrderedResolveConfigurations("default");

    // The mock workspace wraps the project's real workspace as its delegate.
    assertSame(myProjectFixture.getWorkspace(), myProjectFixture.getMockWorkspace().getDelegate());
    // Narrowing the content root to gen puts main.cpp outside every scope.
    myProjectFixture.changeContentRoot(gen);
    assertEquals(List.of(gen), myProjectFixture.getContentRoots());
    myProjectFixture.assertScope(CidrProjectFixture.NOT_IN_SCOPE, main);
  }

  public void testNamePatterns() throws Exception {
    myProjectFixture.initProject("full/proj/Project.yaml", "full", true);
    // When several names match, the first in order wins: "arm*" matches both arm configurations
    // and returns the debug one. A name without wildcards, such as "x64", matches nothing, because
    // display names include the variant.
    assertEquals("arm [debug]", myProjectFixture.findResolveConfiguration("arm*").getDisplayName());
    assertEquals("x64 [release]", myProjectFixture.findResolveConfiguration("* [release]").getDisplayName());
    assertEquals("arm [release]", myProjectFixture.findResolveConfiguration("?rm [rel*]").getDisplayName());
    assertNull(myProjectFixture.findResolveConfiguration("x64"));
    assertEquals("arm [debug]", myProjectFixture.getResolveConfigurationForTarget("arm").getDisplayName());
    // getResolveConfiguration fails when nothing matches, and its message lists every display name
    // in order.
    String message = assertThrows(AssertionError.class, () -> myProjectFixture.getResolveConfiguration("mips*")).getMessage();
    assertTrue(message, message.contains("among [x64 [debug], arm [debug], x64 [release], arm [release]]"));
  }
}
