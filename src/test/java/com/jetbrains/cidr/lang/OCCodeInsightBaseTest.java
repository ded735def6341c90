/*
 * Tests the helpers of the base code-insight test case: fixture setup and teardown, how files
 * configured by text join resolve configurations, intention assertions, reparsing, inspection
 * profile creation and annotation markers. tearDown checks that the code insight fixture rejects
 * getFixture with an AssertionError once teardown is done. UpperCaseIntention is a minimal
 * intention used as the subject: it is available when the caret is on a token starting with a
 * letter, and it upper-cases that token.
 */
package com.jetbrains.cidr.lang;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalInspectionEP;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageServiceProvider;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.inspections.OCInspection;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import com.jetbrains.cidr.lang.workspace.OCWorkspace;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import static org.junit.Assert.assertThrows;

public class OCCodeInsightBaseTest extends OCCodeInsightTestCase {
  @Override
  protected void tearDown() throws Exception {
    // The fixture is kept in a local so it can still be queried after super.tearDown.
    CidrCodeInsightFixture fixture = myCodeInsightFixture;
    super.tearDown();
    assertThrows(AssertionError.class, fixture::getFixture);
  }

  public void testFixturesSetUp() {
    assertTrue(myProjectFixture.isProjectOpened());
    assertSame(getProject(), myCodeInsightFixture.getFixture().getProject());
    // This base test case does not start clangd.
    assertNull(ClangLanguageServiceProvider.getIfStarted(getProject()));
  }

  public void testAdapterAddsToFirstConfigurationAndRemovesEverywhere() {
    // The empty lambda adds a second configuration with default settings.
    OCResolveConfiguration second = myProjectFixture.addResolveConfiguration("second", model -> {
    });
    try {
      VirtualFile file = myCodeInsightFixture.configureByTextCpp("int i;").getVirtualFile();
      OCWorkspace workspace = OCWorkspace.getInstance(getProject());
      // A file configured by text joins only the first configuration.
      assertEquals(List.of("default"), myProjectFixture.collectResolveConfigurationsNames(workspace.getConfigurationsForFile(file)));
      myProjectFixture.updateResolveConfiguration(second, model -> myProjectFixture.getMockWorkspace().addSourceFile(file, null, model));
      assertSize(2, workspace.getConfigurationsForFile(file));
      // removeFileFromProject takes the file out of every configuration, not only the first.
      myCodeInsightFixture.removeFileFromProject(file);
      assertEmpty(workspace.getConfigurationsForFile(file));
    }
    finally {
      // The second configuration is removed in finally so that a failure does not leave it in the
      // workspace.
      myProjectFixture.removeResolveConfiguration(second);
    }
  }

  public void testIntentionsAndActions() {
    IntentionAction upperCase = new UpperCaseIntention();
    assertIntention("int <caret>foo;", upperCase, "int FOO;", CLanguageKind.CPP);
    // Passing C names the configured file test.c.
    assertActionAvailable("int <caret>foo;", upperCase, CLanguageKind.C);
    assertEquals("test.c", myCodeInsightFixture.getFile().getName());
    // With the caret after foo, the element found is ';', which does not start with a letter, so
    // the intention is unavailable.
    assertActionNotAvailable("int foo<caret>;", upperCase, CLanguageKind.CPP);
    // The assertion helpers themselves fail with AssertionError when the expectation is wrong.
    assertThrows(AssertionError.class, () -> assertActionNotAvailable("int <caret>foo;", upperCase, CLanguageKind.CPP));
    assertThrows(AssertionError.class, () -> assertIntention("int foo<caret>;", upperCase, "int foo;", CLanguageKind.CPP));
  }

  public void testReparseAndDumb() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int i;");
    // Reparsing yields a new PSI file and invalidates the old one.
    PsiFile reparsed = reparse(file.getVirtualFile(), getProject());
    assertNotSame(file, reparsed);
    assertFalse(file.isValid());
    assertEquals("int i;", reparsed.getText());
    assertFalse(isDumb((OCFile)reparsed));
  }

  public void testCreateInspectionProfile() {
    LocalInspectionEP unused = createInspectionProfile(OCUnusedThingInspection.class);
    // The short name is the class name without the "Inspection" suffix, e.g.
    // OCUnusedThingInspection gives OCUnusedThing.
    assertEquals("OCUnusedThing", unused.shortName);
    assertEquals(OCUnusedThingInspection.class.getCanonicalName(), unused.displayName);
    assertEquals(OCUnusedThingInspection.class.getName(), unused.implementationClass);
    assertTrue(unused.runForWholeFile);
    // Unlike OCUnusedThingInspection, this inspection is not run for the whole file.
    assertFalse(createInspectionProfile(OCThingInspection.class).runForWholeFile);
  }

  public void testAnnotations() throws Exception {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int x = y;\n// error: Use of undeclared identifier 'y'\n// test: inspections\n");
    // With "// test: inspections", the error marker goes unmatched and is reported missing.
    assertEquals(List.of("Missing error at line 1: Use of undeclared identifier 'y'"), myCodeInsightFixture.getAnnotationMessages(file, null));
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.checkAnnotations(file));
    // "// test: disabled" turns off the comparison, so even the "Anything" expectation passes.
    myCodeInsightFixture.checkAnnotations(myCodeInsightFixture.configureByTextCpp("int x = y;\n// error: Anything\n// test: disabled\n"));
  }

  public static class OCUnusedThingInspection extends OCInspection {
  }

  public static class OCThingInspection extends OCInspection {
  }

  private static class UpperCaseIntention implements IntentionAction {
    @NotNull
    @Override
    public String getText() {
      return "Upper case";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
      // findElementAt returns null past the end of the text, which is treated as unavailable.
      return element != null && Character.isLetter(element.getText().charAt(0));
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
      PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
      // The whole token range is replaced, so "foo" becomes "FOO" even when the caret is inside
      // the token.
      editor.getDocument().replaceString(element.getTextRange().getStartOffset(), element.getTextRange().getEndOffset(),
                                         element.getText().toUpperCase());
    }

    @Override
    public boolean startInWriteAction() {
      // True makes the platform call invoke inside a write action, which the document edit
      // requires.
      return true;
    }
  }
}
