/*
 * Tests file-level fixture operations on data under src/test/resources/codeInsight/files. It
 * covers configuring from files and text, typing, loading expected results, editing documents,
 * tracking created files, caret and selection placement, restoring project files at close, and
 * mapping test names to file names. A FileTracker registered on the fixture records each created
 * file's name in order. The tracker is removed in finally so that later tests do not keep
 * appending to a list they don't own.
 */
package com.jetbrains.cidr.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.psi.OCFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertThrows;

public class OCCodeInsightFilesTest extends OCCodeInsightTestCase {
  public OCCodeInsightFilesTest() {
    // The data directory and default extension. Test data files follow the test name: "testFiles"
    // maps to files.cpp, which is the first name the tracker records.
    super("src/test/resources/codeInsight/files", "cpp");
  }

  public void testFiles() throws Exception {
    List<String> created = new ArrayList<>();
    CidrCodeInsightFixture.FileTracker tracker = file -> created.add(file.getName());
    myCodeInsightFixture.addFileTracker(tracker);
    try {
      OCFile file = myCodeInsightFixture.configureByFile(getName());
      myCodeInsightFixture.type("y");
      myCodeInsightFixture.checkResult(myCodeInsightFixture.loadFile(getName(), "after.cpp"));
      // A missing data file gives null rather than an error.
      assertNull(myCodeInsightFixture.tryLoadFile("missing.cpp"));

      // The edit is written to disk. The file content read back also contains the typed "y", so
      // the earlier typing was saved too. The lambda returns null only because it must return a
      // value.
      myCodeInsightFixture.edit(file, document -> {
        document.replaceString(0, 0, "// edited\n");
        return null;
      });
      assertEquals("// edited\nint yx;\n", Files.readString(new File(file.getVirtualFile().getPath()).toPath()));

      // The third argument is a project subdirectory, so the header lands at inc/a.h.
      VirtualFile header = myCodeInsightFixture.configureByText("int z;", "a.h", "inc").getVirtualFile();
      assertEquals(myProjectFixture.getProjectSubFile("inc/a.h"), header);
      // The expression is wrapped into an Objective-C++ file (tracked as test.mm), indented four
      // spaces and terminated with ";".
      assertEquals(CLanguageKind.OBJ_CPP, myCodeInsightFixture.configureByExpressionOCpp("1 + 2").getKind());
      assertTrue(myCodeInsightFixture.getFile().getText().contains("    1 + 2;\n"));
      assertEquals("test.c", myCodeInsightFixture.configureByTextC("").getName());
      // Configuring test.c a second time is tracked again, which is why "test.c" appears twice
      // below.
      myCodeInsightFixture.configureByTextC("int c;");
      myCodeInsightFixture.addFileToProject("int w;", "extra.cpp");
      assertEquals(List.of("files.cpp", "a.h", "test.mm", "test.c", "test.c", "extra.cpp"), created);
    }
    finally {
      myCodeInsightFixture.removeFileTracker(tracker);
    }
  }

  public void testCaretMovedToSelectionStart() {
    // With only a selection, the caret moves to its start: "int " is 4 characters, and "foo" spans
    // 4 to 7.
    myCodeInsightFixture.configureByTextCpp("int <selection>foo</selection> = 1;");
    assertEquals(4, myCodeInsightFixture.getCaretOffset());
    assertEquals(new TextRange(4, 7), myCodeInsightFixture.getSelection());

    myCodeInsightFixture.configureByTextCpp("int <selection>foo</selection> = <caret>1;");
    // An explicit caret marker wins over the selection start: "int foo = " is 10 characters.
    assertEquals(10, myCodeInsightFixture.getCaretOffset());

    myCodeInsightFixture.configureByTextCpp("int foo;");
    // With no markers, the caret is at 0 and the selection covers the whole text, "int foo;" being
    // 8 characters.
    assertEquals(0, myCodeInsightFixture.getCaretOffset());
    assertEquals(new TextRange(0, 8), myCodeInsightFixture.getSelection());
  }

  public void testFilesRestoredAndDeletedAtClose() throws Exception {
    File header = myProjectFixture.getProjectSubIOFile("foundation.h");
    String original = Files.readString(header.toPath());
    // Both calls overwrite an existing project file. On disk it shows "// second\n" without the
    // typed "x". Closing the project must restore the original header and delete the file created
    // at the next step.
    myCodeInsightFixture.addFileToProject("// first\n", "foundation.h");
    myCodeInsightFixture.configureByText("// <caret>second\n", "foundation.h");
    myCodeInsightFixture.type("x");
    File created = new File(myCodeInsightFixture.configureByTextCpp("int i;").getVirtualFile().getPath());
    assertEquals("// second\n", Files.readString(header.toPath()));
    assertTrue(created.exists());

    myProjectFixture.closeProject();
    assertEquals(original, Files.readString(header.toPath()));
    assertFalse(created.exists());
  }

  public void testFileNamesAndFormatting() {
    // Trace: "testFoo_BarBaz" drops "test", lowercases the first letter and turns "_" into "-",
    // giving "foo-barBaz". A suffix starting with "." is appended as is, others join with "-", and
    // an empty suffix adds nothing.
    assertEquals("foo-barBaz.cpp", myCodeInsightFixture.getFullFileName("testFoo_BarBaz", ".cpp"));
    assertEquals("foo-barBaz-after", myCodeInsightFixture.getFullFileName("testFoo_BarBaz", "after"));
    assertEquals("foo", myCodeInsightFixture.getFullFileName("testFoo", ""));

    // Every space, newline and tab is removed.
    assertEquals("inta=1;", CidrCodeInsightFixture.removeFormatting(" int a =\n\t1; "));
    myCodeInsightFixture.configureByTextCpp("int  a=1;\n");
    // Comparison ignores whitespace, so "int  a=1;" matches "int a = 1;", but a different
    // identifier still fails.
    myCodeInsightFixture.checkResultWithoutFormatting("int a = 1;");
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.checkResultWithoutFormatting("int b = 1;"));
  }
}
