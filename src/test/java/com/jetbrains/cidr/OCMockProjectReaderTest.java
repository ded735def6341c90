/*
 * Checks how the mock project reader turns YAML descriptions and plain directories into resolve
 * configurations. The tests cover names built from configs and profiles, the source files of each
 * configuration, compiler kind, defines, features, switches, header paths and implicit includes,
 * per-file overrides, generated-source marking and content roots. testErrors loads malformed
 * descriptions from the errors directory and expects a RuntimeException whose message contains a
 * given fragment.
 */
package com.jetbrains.cidr;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.cidr.lang.CLanguageKind;
import com.jetbrains.cidr.lang.workspace.OCCompilerSettings;
import com.jetbrains.cidr.lang.workspace.OCGeneratedSourcesFilter;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.compiler.ClangCompilerKind;
import com.jetbrains.cidr.lang.workspace.headerRoots.HeadersSearchPath;

import java.util.List;
import java.util.Map;

import static com.jetbrains.cidr.lang.OCLanguageStandard.C17;
import static com.jetbrains.cidr.lang.OCLanguageStandard.CPP17;
import static com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures.Feature.RTTI;
import static com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures.LANGUAGE_STANDARD;
import static org.junit.Assert.assertThrows;

public class OCMockProjectReaderTest extends MockProjectTestCase {
  public void testYamlProject() throws Exception {
    myProjectFixture.initProject("full/proj/Project.yaml", "full", true);
    // Configurations are configs crossed with profiles, with the config order varying fastest
    // within each profile: x64 and arm for debug, then the same two for release.
    myProjectFixture.assertOrderedResolveConfigurations("x64 [debug]", "arm [debug]", "x64 [release]", "arm [release]");
    OCResolveConfiguration x64 = myProjectFixture.getResolveConfiguration("x64 [release]");
    // The unique id equals the display name, including the bracketed variant.
    assertEquals("x64 [release]", x64.getUniqueId());
    myProjectFixture.assertFiles(x64.getSourceFiles(), "main.cpp", "special.cpp");
    // A configuration can list a file outside the project directory, here ../shared.c.
    myProjectFixture.assertFiles(myProjectFixture.getResolveConfiguration("arm [debug]").getSourceFiles(), "../shared.c", "special.cpp");

    VirtualFile main = myProjectFixture.getProjectSubFile("main.cpp");
    OCCompilerSettings settings = x64.getCompilerSettings(CLanguageKind.CPP, main);
    // The project directory path is used to build the absolute paths the settings are expected to
    // contain.
    String dir = myProjectFixture.getProjectDirPath();
    assertSame(ClangCompilerKind.INSTANCE, settings.getCompilerKind());
    assertEquals("#define FOO 1\n#define BAR\n", settings.getPreprocessorDefines());
    assertEquals(Map.of(LANGUAGE_STANDARD, CPP17, RTTI, false), settings.getCompilerFeatures());
    assertEquals(List.of("-I" + dir + "/inc", "-Wall"), settings.getCompilerSwitches().getList());
    // Each search path prints its kind, then "recursive" or "frameworks" if flagged, then its
    // absolute path.
    assertEquals(List.of("SYSTEM " + dir + "/inc", "USER recursive " + dir + "/inc", "SYSTEM frameworks " + dir + "/fw"),
                 ContainerUtil.map(settings.getHeadersSearchPaths(), each -> each.toString()));
    myProjectFixture.assertFiles(settings.getImplicitIncludes(), "pch.h");

    assertTrue(OCGeneratedSourcesFilter.isGenerated(myProjectFixture.getProjectSubFile("gen/g.cpp"), getProject()));
    assertFalse(OCGeneratedSourcesFilter.isGenerated(main, getProject()));
    assertEquals(List.of(dir), myProjectFixture.getContentRootPaths());
    // This project has its directory as a content root but no source roots.
    assertEmpty(myProjectFixture.getSourceRootPaths());
  }

  public void testPlainDirectory() throws Exception {
    // A plain directory with no description yields a single "default" configuration.
    myProjectFixture.initProject("plain");
    myProjectFixture.assertOrderedResolveConfigurations("default");
    for (CLanguageKind each : CLanguageKind.values()) {
      OCCompilerSettings settings = myProjectFixture.getFirstResolveConfiguration().getCompilerSettings(each, null);
      boolean cpp = each == CLanguageKind.CPP || each == CLanguageKind.OBJ_CPP;
      // Each language kind gets only a language standard: CPP17 for CPP and OBJ_CPP, and C17 for
      // the rest.
      assertEquals(each.toString(), Map.of(LANGUAGE_STANDARD, cpp ? CPP17 : C17), settings.getCompilerFeatures());
      assertEquals("", settings.getPreprocessorDefines());
    }
  }

  public void testProfilesWithoutConfigs() throws Exception {
    myProjectFixture.initProject("profiles/Project.yaml");
    // Profiles with no configs give names of the form "default [profile]".
    myProjectFixture.assertOrderedResolveConfigurations("default [debug]", "default [release]");
    OCResolveConfiguration release = myProjectFixture.getWorkspace().getConfigurationById("default [release]");
    // getName returns only the config part; the profile is carried by the variant.
    assertEquals("default", release.getName());
    assertEquals("release", release.getVariant().getDisplayName());
    myProjectFixture.assertFiles(release.getSourceFiles(), "main.c");
  }

  public void testFileSettingsReplaceConfigOnes() throws Exception {
    myProjectFixture.initProject("full/proj/Project.yaml", "full", true);
    OCResolveConfiguration arm = myProjectFixture.getResolveConfiguration("arm [debug]");
    OCCompilerSettings special = arm.getCompilerSettings(CLanguageKind.OBJ_CPP, myProjectFixture.getProjectSubFile("special.cpp"));
    OCCompilerSettings shared = arm.getCompilerSettings(CLanguageKind.C, myProjectFixture.getProjectSubFile("../shared.c"));
    // The file's own settings declare it OBJ_CPP, even though its extension is .cpp.
    assertSame(CLanguageKind.OBJ_CPP, arm.getDeclaredLanguageKind(myProjectFixture.getProjectSubFile("special.cpp")));
    // Per-file settings are not merged with the config's: special.cpp has only its own define,
    // switch, header path and implicit include, while shared.c keeps the config's define and inc
    // path.
    assertEquals("#define ONLY 2\n", special.getPreprocessorDefines());
    assertEquals("#define FOO 1\n", shared.getPreprocessorDefines());
    assertEquals(Map.of(LANGUAGE_STANDARD, CPP17, RTTI, false), special.getCompilerFeatures());
    assertEquals(List.of("-Wall"), special.getCompilerSwitches().getList());
    myProjectFixture.assertIOFiles(ContainerUtil.map(special.getHeadersSearchPaths(), HeadersSearchPath::getPath), "inc/sub");
    myProjectFixture.assertIOFiles(ContainerUtil.map(shared.getHeadersSearchPaths(), HeadersSearchPath::getPath), "inc");
    myProjectFixture.assertFiles(special.getImplicitIncludes(), "inc/a.h");
  }

  public void testErrors() throws Exception {
    // Each key names errors/<key>.yaml and each value is a fragment the error message must
    // contain. Several fragments end in "in ", after which a path follows.
    Map<String, String> errors = Map.of("NoMatch", "main.cpp not found in ",
                                        "DirOnly", "sub not found in ",
                                        "Conflict", "Config a has conflicting files sections",
                                        "Compiler", "Unknown compiler: icc",
                                        "Feature", "Unknown or unsupported compiler feature: FAST",
                                        "Headers", "Headers path nope not found in ",
                                        "Beyond", "x.c not found, relative path is invalid");
    for (Map.Entry<String, String> each : errors.entrySet()) {
      // The key is passed as the assertion message, so a failure names the description that did
      // not throw.
      String message =
        assertThrows(each.getKey(), RuntimeException.class, () -> myProjectFixture.initProject("errors/" + each.getKey() + ".yaml")).getMessage();
      assertTrue(message, message.contains(each.getValue()));
    }
  }
}
