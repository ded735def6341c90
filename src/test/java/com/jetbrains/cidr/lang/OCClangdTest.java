/*
 * Tests the clangd-based annotation checks of the code insight fixture. Test texts mark expected
 * diagnostics with "// error:" or "// warning:" comment lines placed after the offending line.
 * checkAnnotations compares these with the reported diagnostics, and getAnnotationMessages lists
 * "Missing" and "Unexpected" mismatches. Project user-data keys turn clang warnings, errors,
 * clang-tidy and disabled warnings on or off; the with-helpers set one of them for a block, and
 * tearDown clears all four so no test leaks settings.
 */
package com.jetbrains.cidr.lang;

import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.TestAnnotationHolder;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageServiceProvider;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangDaemonContext;
import com.jetbrains.cidr.lang.daemon.clang.clangd.settings.ClangdSettings;
import com.jetbrains.cidr.lang.daemon.clang.tidy.ClangTidyAnnotator;
import com.jetbrains.cidr.lang.fixtures.OCClangdCodeInsightTestCase;
import com.jetbrains.cidr.lang.psi.OCFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.jetbrains.cidr.CidrCodeInsightFixture.DISABLE_CLANG_ERRORS;
import static com.jetbrains.cidr.CidrCodeInsightFixture.ENABLE_CLANG_WARNINGS;
import static org.junit.Assert.assertThrows;

public class OCClangdTest extends OCClangdCodeInsightTestCase {
  private static final String ERROR = "int f() { return y; }\n// error: Use of undeclared identifier 'y'\n";
  private static final String WARNING = "int f(int x) {\n  x == 1;\n// warning: Equality comparison result unused\n  return x;\n}\n";

  @Override
  protected void tearDown() throws Exception {
    // The keys are cleared before super.tearDown while the project is still available, and the
    // finally block makes sure teardown runs even if clearing throws.
    try {
      getProject().putUserData(ENABLE_CLANG_WARNINGS, null);
      getProject().putUserData(DISABLE_CLANG_ERRORS, null);
      getProject().putUserData(ClangTidyAnnotator.RUN_IN_UNIT_TEST_MODE, null);
      getProject().putUserData(ClangdSettings.DISABLED_WARNINGS, null);
    }
    finally {
      super.tearDown();
    }
  }

  public void testClangDiagnostics() throws Exception {
    myCodeInsightFixture.checkAnnotations(myCodeInsightFixture.configureByTextOC(
      CidrCodeInsightFixture.FND + "@interface A : NSObject\n@end\nNSUInteger f(NSString *s) { return [s length] + y; }\n" +
      "// error: Use of undeclared identifier 'y'\n"));

    String text = "int f(int x) {\n  x == 1;\n// warning: Equality comparison result unused\n  return y;\n// error: Use of undeclared identifier 'y'\n}\n" +
                  "struct S {};\nint g(S s) { return s.m; }\n// error: No member named 'm' in 'S'\n";
    OCFile file = myCodeInsightFixture.configureByTextCpp(text);
    withClangWarnings(() -> {
      // The holder collects the annotations from one check run, and
      // checkAllExpectedAnnotationsFound verifies that every expected comment was matched.
      TestAnnotationHolder holder = new TestAnnotationHolder(null, file);
      myCodeInsightFixture.runCheckAndGetAnnotations(file, myCodeInsightFixture.getEditor(), file, holder);
      holder.checkAllExpectedAnnotationsFound();
      myCodeInsightFixture.checkAnnotations(file);
      assertEquals(List.of("Unexpected error at line 8: No member named 'm' in 'S'", "Missing error at line 8: No member named 'n' in 'S'"),
                   myCodeInsightFixture.getAnnotationMessages(myCodeInsightFixture.configureByTextCpp(text.replace("'m' in", "'n' in")), null));
    });
  }

  public void testWhichClangDiagnosticsCount() throws Exception {
    OCFile warning = myCodeInsightFixture.configureByTextCpp(WARNING);
    // Without warnings enabled, the expected warning is reported as missing.
    assertEquals(List.of("Missing warning at line 2: Equality comparison result unused"),
                 myCodeInsightFixture.getAnnotationMessages(warning, null));
    withClangWarnings(() -> myCodeInsightFixture.checkAnnotations(warning));
    // withClangWarnings sets the key back to null after its block.
    assertNull(getProject().getUserData(ENABLE_CLANG_WARNINGS));

    enableClangWarnings();
    assertEquals("ENABLE_CLANG_WARNINGS", ENABLE_CLANG_WARNINGS.toString());
    myCodeInsightFixture.checkAnnotations(warning);
    // A "// disabled warnings:" line suppresses unused-comparison, so this text passes with no
    // warning expectation.
    myCodeInsightFixture.checkAnnotations(myCodeInsightFixture.configureByTextCpp(
      "// disabled warnings: unused-comparison\n" + WARNING.replace("// warning: Equality comparison result unused\n", "")));

    OCFile error = myCodeInsightFixture.configureByTextCpp(ERROR);
    // While errors are disabled the expected error goes missing; after the block they count again.
    withoutClangErrors(() -> assertEquals(List.of("Missing error at line 1: Use of undeclared identifier 'y'"),
                                          myCodeInsightFixture.getAnnotationMessages(error, null)));
    myCodeInsightFixture.checkAnnotations(error);
  }

  public void testSuppressedMessages() throws Exception {
    // The only expectation is the line-3 warning. Passing at the end therefore means nothing is
    // reported for the other code in this text.
    OCFile file = myCodeInsightFixture.configureByTextCpp(
      "struct Q {};\nint f(Q q) {\n  1;\n// warning: Expression result unused\n  return _ + q._;\n}\n_Bool b;\n");
    enableClangWarnings();
    assertEquals(List.of("Missing warning at line 3: Expression result unused"), myCodeInsightFixture.getAnnotationMessages(file, null));
    // The unused-expression warning is missing until this user-data mode is set to ENABLED.
    getProject().putUserData(OCFile.UNUSED_EXPRESSION_CHECKS, OCFile.UnusedChecksMode.ENABLED);
    myCodeInsightFixture.checkAnnotations(file);
  }

  public void testDisableClangErrorsAtNextStart() throws Exception {
    // The project is closed first so that disabling errors takes effect when clangd starts with
    // the reopened project.
    myProjectFixture.closeProject();
    disableClangErrors();
    myProjectFixture.initProject(DEFAULT_PROJECT);
    startClangdIfNeeded(getProject());
    assertNotNull(getProject().getUserData(ClangDaemonContext.IDE_FACADE_KEY));
    assertNotNull(ClangLanguageServiceProvider.getIfStarted(getProject()));
    // The undeclared y has no expectation, so this passes only if errors stay off from startup.
    myCodeInsightFixture.checkAnnotations(myCodeInsightFixture.configureByTextCpp("int f() { return y; }\n"));
  }

  public void testCompileCommandAdjusters() throws Exception {
    // With the default standard, an auto template parameter is an error; the C++17 and C++20
    // helpers make it go away.
    OCFile file = myCodeInsightFixture.configureByTextCpp(
      "template<auto N> struct S {};\n// error: 'auto' not allowed in template parameter until C++17\n");
    List<String> missing = List.of("Missing error at line 1: 'auto' not allowed in template parameter until C++17");
    myCodeInsightFixture.checkAnnotations(file);
    withCpp17(() -> assertEquals(missing, myCodeInsightFixture.getAnnotationMessages(file, null)));
    withCpp20(() -> assertEquals(missing, myCodeInsightFixture.getAnnotationMessages(file, null)));

    List<String> commandLine = new ArrayList<>();
    // The adjuster records the command line and returns it unchanged; its last argument shows that
    // withCpp17 appends -std=c++17.
    withCpp17(() -> withCompileCommandsAdjuster(() -> assertEquals(missing, myCodeInsightFixture.getAnnotationMessages(file, null)), cc -> {
      commandLine.addAll(cc.ccParams.getCommandLine());
      return cc;
    }));
    assertEquals("-std=c++17", commandLine.get(commandLine.size() - 1));
    // An exception thrown inside the block propagates out of withCpp17.
    assertThrows(IOException.class, () -> withCpp17(() -> {
      throw new IOException();
    }));
    // After the helpers the default standard is back, so the error is reported again.
    myCodeInsightFixture.checkAnnotations(file);
  }

  public void testClangTidy() throws Exception {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int *p = 0;\n// warning: Use nullptr\n");
    // Clang-tidy is off by default, so the expected warning is missing until the check is enabled.
    assertEquals(List.of("Missing warning at line 1: Use nullptr"), myCodeInsightFixture.getAnnotationMessages(file, null));
    myCodeInsightFixture.enableClangTidy(getProject(), "modernize-use-nullptr");
    myCodeInsightFixture.checkAnnotations(file);
  }
}
