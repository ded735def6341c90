/*
 * Checks that a console path filter finds file references of the form path:line, path:line:column
 * and path(line) in console text, and that it resolves them to project files. Each expectation is
 * written as a marked-down line: a start and an end marker (by default '^' and '$') enclose each
 * expected link. parseTestInfo strips the markers and returns the plain line along with the
 * expected paths, zero-based line and column numbers and highlight ranges. Match tests use a
 * filter that records the raw matched text; link tests record the resolved file, and assertFilter
 * then compares the filter output item by item. setUpFixtures must load
 * console_path_filter/Paths.yaml before any test, because projectFile and both filters read the
 * files and directories of that project.
 */
package com.jetbrains.cidr.execution;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.CidrTestCase;
import com.jetbrains.cidr.CidrTestDataFixture;
import com.jetbrains.cidr.execution.debugger.CidrDebuggingFixture;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.fixtures.OCMockProjectFixture;
import com.jetbrains.cidr.lang.toolchains.CidrToolEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base whose tests run unchanged in subclasses; a subclass supplies the tool environment
 * through getCidrToolEnvironment, which both filters and assertLinkAbsoluteFile receive.
 */
public abstract class CidrPathConsoleFilterTestCase
  extends CidrTestCase<OCMockProjectFixture, CidrExecutionFixture<OCMockProjectFixture>, CidrDebuggingFixture<CidrExecutionFixture<OCMockProjectFixture>>, CidrCodeInsightFixture> {

  @NotNull
  @Override
  protected CidrTestDataFixture createTestDataFixture() {
    return new CidrTestDataFixture(CidrTestDataFixture.getCommonTestData());
  }

  @Nullable
  @Override
  protected OCMockProjectFixture createProjectFixture() {
    // The project fixture is built over the test data fixture, so Paths.yaml and every projectFile
    // lookup resolve under the common test data.
    return new OCMockProjectFixture(myTestDataFixture);
  }

  @Override
  protected void setUpFixtures() throws Exception {
    super.setUpFixtures();
    // super.setUpFixtures runs first so that myProjectFixture exists before the project is
    // initialised from the YAML description.
    myProjectFixture.initProject("console_path_filter/Paths.yaml");
  }

  public void testNoMatch() {
    // A null line parses to a null text with no expected items; assertFilter then applies the
    // filter to an empty string.
    assertMatch(null);
    assertMatch("");
    assertMatch("/a/file/path");
    assertMatch("/a/file/path:");
    assertMatch("/a/file/path()");
    assertMatch("bunch of words");
    assertMatch(":234");
    assertMatch("()");
    assertMatch("file:a234");
    assertMatch("file::234");

    // Windows drive-letter paths that have no line number must not produce links either.
    if (SystemInfo.isWindows) {
      assertMatch("C:/a/file/path");
      assertMatch("C:\\a\\file\\path");
      assertMatch("C:/a/file/path:");
      assertMatch("C:\\a\\file\\path:");
      assertMatch("c:\\a\\file\\path:");
    }
  }

  public void testHangup() throws Exception {
    // These files contain no markers, so the filter must return no items on them; the test
    // completes only if the filter returns on these inputs.
    assertMatch(fileString("OC-8180_short_match.txt"));
    assertMatch(fileString("OC-8180_long_match.txt"));

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 1000; ++i) {
      sb.append("abc");
    }
    // The filler is 3000 characters without separators, placed between two references. With zero
    // delay both marked links are expected; the next call sleeps 350 ms in each processMatch, and
    // its expected result holds only the first link.
    final String filler = sb.toString();

    assertFilter(stringCapturingFilter(0), parseTestInfo("^file:23$ " + filler + "  ^another:34$", '^', '$' ));

    //now time on processing of each match
    assertFilter(stringCapturingFilter(350), parseTestInfo("^file:23$ " + filler + "  another:34", '^', '$' ));
  }

  public void testUnicode() {
    // Cyrillic letters, spaces and dots inside path components are part of the matched path.
    assertMatch("^/вчера/были большие/но по.пять:13$");
    assertMatch("^вчера/были большие/но по.пять:13$");
    assertMatch("^по.пять:13$");
  }

  public void testMatchAbsolute() {
    assertMatch("^/usr/bin/env:123$");
    // Text before the path is not highlighted; the highlight starts at the leading slash.
    assertMatch("JUNK ^/usr/bin/env:123$");
    assertMatch("JUNK ^/my hovercraft/is\tfull/of eels:13$");
    assertMatch("JUNK ^/my_hovercraft/is-full/of.eels:13$ JUNK");
    assertMatch(
      "hello world ^/private/var/folders/8A/8AZW7cfnG4iQVqwgY-SIGk+++TI/-Tmp-/foo2407525662524492181bar/Paths/Paths/main" +
      ".m:5$ JUNK");

    if (SystemInfo.isWindows) {
      assertMatch("JUNK ^C:/Windows/system32/cmd.exe:123$");
      assertMatch("JUNK ^C:\\Windows\\system32\\cmd.exe:123$");
      assertMatch("JUNK ^C:/Windows\\system32/cmd.exe:123$");
      assertMatch("JUNK ^c:\\Windows\\system32\\cmd.exe:123$");
    }
  }

  public void testMatchRelative() {
    assertMatch("^main.m:23$");
    assertMatch("^./main.m:23$");
    assertMatch("05-02-2007 ^22:15:23$");
    assertMatch("^relative_path/main.m:42$");
    assertMatch("^./relative_path/main.m:42$");

    // Without a leading "./" the word before the space is left out of the match; with "./", as in
    // the next line, the space is kept inside the path.
    assertMatch("relative ^path/main.m:28$");
    assertMatch("^./relative path/main.m:28$");

    assertMatch("relative\t^path/main.m:28$");
    assertMatch("^./relative\tpath/main.m:28$");
    assertMatch("JUNK relative\t^path/with spaces/main.m:28$ JUNK");
    assertMatch("JUNK ^./relative\tpath/with spaces/main.m:28$ JUNK");


    if (SystemInfo.isWindows) {
      assertMatch("^relative_path\\main.m:42$");
    }
  }

  public void testMultipleSlashes() {
    // Doubled slashes stay in the matched path exactly as written.
    assertMatch("^sdf//file:234$");
    assertMatch("^//file//path:234$");

    if (SystemInfo.isWindows) {
      assertMatch("^sdf\\\\file:234$");
      assertMatch("^C:\\\\file\\\\path:234$");
    }
  }

  public void testMatchSpacesBeforeColon() {
    // No markers here: whitespace between the path and the colon must prevent a match.
    assertMatch("JUNK /usr with/bin space/env :13");
    assertMatch("JUNK /usr with/bin space/env\t:13");

    assertMatch("relative_path/main.m :42");
    assertMatch("relative_path/main.m\t:42");

    assertMatch("main.m :42");
    assertMatch("main.m\t:42");
  }

  public void testMatchSpacesAfterColon() {
    // Whitespace between the colon and the number must also prevent a match.
    assertMatch("JUNK /usr with/bin space/env: 13");
    assertMatch("JUNK /usr with/bin space/env:\t13");

    assertMatch("relative_path/main.m: 42");
    assertMatch("relative_path/main.m:\t42");

    assertMatch("main.m: 42");
    assertMatch("main.m:\t42");
  }

  public void testMatchLineAndColumnNumber() {
    // Numbers with trailing letters, hex numbers or non-numeric text in parentheses must not
    // match.
    assertMatch("relative_path/main.m:42asd");
    assertMatch("relative_path/main.m(42asd)");
    assertMatch("relative_path/main.m:0x123");
    assertMatch("relative_path/main.m(0x123)");
    assertMatch("relative_path/main.m(a123)");
    assertMatch("relative_path/main.m(a123)");
    if (SystemInfo.isWindows) {
      assertMatch("relative_path/main.^m:abc:10$");
    }
    else {
      assertMatch("relative_path/main.m:^abc:10$");
    }


    assertMatch("^relative_path/main.m:10$");
    assertMatch("^relative_path/main.m(10)$");
    assertMatch("^relative_path/main.m:10:20$");

    // Trailing punctuation after the number lies outside the highlight.
    assertMatch("^relative_path/main.m:10$;");
    assertMatch("^relative_path/main.m(10)$;");
    assertMatch("^relative_path/main.m:10:20$;");

    assertMatch("^relative_path/main.m:10$:");
    assertMatch("^relative_path/main.m(10)$:");
    assertMatch("^relative_path/main.m:10:20$:");

    assertMatches(Pair.create("relative_path/main.m:10:20:30", new Result[]{
      new Result(0, 26, new TestHyperlinkInfo("relative_path/main.m", 9, 19)),
      new Result(24, 29, new TestHyperlinkInfo("20", 29, 0))
    }));

    assertMatch("^relative_path/main.m(^10)$:20$");

    // Five-digit line numbers still link, while six-digit ones such as 100000 must not.
    assertMatch("^relative_path/main.m:99999$");
    assertMatch("^relative_path/main.m(99999)$");
    assertMatch("relative_path/main.m:100000:");
    assertMatch("relative_path/main.m(100000)");
  }

  public void testMatchMultiple() {
    // Several links in one line are compared in the order the filter reports them.
    assertMatch(
      "and now ^for/something:12$:comp[let]ely ^/different .../the larch:123$,^nudge-nudge:654$ wink-wink and now " +
      "^for/something(12)$:comp{let}ely ^/different .../the larch(123)$,^nudge-nudge(654)$ wink-wink");
  }

  public void testMatchPunctuation() {
    assertMatch("asd ^path:42$ 123");
    assertMatch("asd\t^path:42$\t123");
    if (SystemInfo.isWindows) {
      // On Windows "d:" is taken as a drive letter, so the path starts one character earlier than
      // on other systems.
      assertMatch("as^d:path:42:123$");
    }
    else {
      assertMatch("asd:^path:42:123$");
    }
    assertMatch("asd;^path:42$;123");
    assertMatch("asd!^path:42$!123");
    assertMatch("asd<^path:42$>123");
    assertMatch("asd>^path:42$<123");
    assertMatch("asd=^path:42$=123");
    assertMatch("asd\"^path:42$\"123");
    if (!SystemInfo.isWindows) {
      assertMatch("asd\\^path:42$\\123");
    }
    assertMatch("asd'^path:42$'123");
    assertMatch("asd`^path:42$`123");
    assertMatch("asd?^path:42$?123");
    assertMatch("asd#^path:42$#123");
    // The text contains '$', so '#' serves as the end marker here.
    assertMatch("asd$^path:42#$123", '^', '#');
    assertMatch("asd%^path:42$%123");
    assertMatch("asd&^path:42$&123");
    assertMatch("asd*^path:42$*123");
    assertMatch("asd,^path:42$,123");
    // The text contains '^', so '_' serves as the start marker here.
    assertMatch("asd^_path:42$^123", '_', '$');
    // Characters such as ~ . _ - + are treated as part of the path, so the match starts at the
    // beginning of the line.
    assertMatch("^asd~path:42$~123");
    assertMatch("^asd.path:42$.123");
    assertMatch("^asd_path:42$_123");
    assertMatch("^asd-path:42$-123");
    assertMatch("^asd+path:42$+123");

    assertMatch("^asd(path:42$)123");
    assertMatch("^asd(path(42)$)123");
    assertMatch("^asd(path[42]:42$)123");
    assertMatch("^asd(path{42}:42$)123");
    assertMatch("^asd)path:42$(123");
    assertMatch("^asd|path:42$|123");

    assertMatch("^asd@path:42$@123");
    // Enclosing brackets and braces stay outside the highlighted path, while those inside the path
    // are kept.
    assertMatch("(^asd(path(42)$)123)");
    assertMatch("[^asd(path[42]:42$)123]");
    assertMatch("{^asd(path{42}:42$)123}");
    assertMatch(")^asd(path(42)$)123(");
    assertMatch("]^asd(path[42]:42$)123{");
    assertMatch("}^asd(path{42}:42$)123[");
  }

  public void testLinkFilename() throws Exception {
    // A bare file name links to a project file. On a case-insensitive file system "main.m" is
    // expected to resolve to Main.m.
    assertLink("^main.m:5$",
               projectFile( SystemInfo.isFileSystemCaseSensitive ? "Paths/main.m" : "Main.m"));
    assertLink("^Paths/main.m:5$", projectFile("Paths/main.m"));
    assertLink("^Main.m:45$", projectFile("Main.m"));

    // No markers and no expected files: this line must produce no link.
    assertLink("with space:25");

    assertLink("^with@.at:15$", projectFile("Paths/dir/DirWith@At/with@.at"));
    assertLink("^inner.c:15$", projectFile("Paths/dir/inner.c"));

    assertLink("^Paren(42)thesis:55$", projectFile("Paths/dir/Dir (42) with parenthesis/Paren(42)thesis"));

    assertLink("^em{33}brace:15$", projectFile("Paths/dir/Dir (42) with parenthesis/With {999} braces/em{33}brace"));

    assertLink("Parenthesis (42) with space:25");

    // A bare name also resolves to a file in a nested directory of another project folder.
    assertLink("^PathsLib.m:35$", projectFile("PathsLib/PathsLib/PathsLib.m"));
  }

  public void testLinkAbsolutePath() throws Exception {
    assertLinkAbsoluteFile("Paths/main.m");
    assertLinkAbsoluteFile("Paths/with space");
    assertLinkAbsoluteFile("Paths/dir/DirWith@At/with@.at");
    assertLinkAbsoluteFile("Paths/dir/inner.c");
    assertLinkAbsoluteFile("Paths/dir/Dir (42) with parenthesis/Paren(42)thesis");
    assertLinkAbsoluteFile("Paths/dir/Parenthesis (42) with space");
    assertLinkAbsoluteFile("Paths/dir/Dir (42) with parenthesis/With {999} braces/em{33}brace");
    assertLinkAbsoluteFile("PathsLib/PathsLib/PathsLib.m");
  }

  public void testLinkHomePath() throws Exception {
    // The "~/" form is checked only on non-Windows systems.
    if (SystemInfo.isWindows) return;

    String home = System.getProperty("user.home");
    String homeFileName = ".bash_history";
    File file = new File(home, homeFileName );

    FileUtil.createIfDoesntExist(file);

    assertLink("^~/" + homeFileName + ":3:30$", file.getCanonicalPath());
  }

  public void testLinkRelativePath() throws Exception {
    assertLink("^Paths/main.m:5$", projectFile("Paths/main.m"));
    assertLink("^./Paths/main.m:5$", projectFile("Paths/main.m"));

    assertLink("^Paths/with space:15$", projectFile("Paths/with space"));

    assertLink("^Paths/dir/DirWith@At/with@.at:15$", projectFile("Paths/dir/DirWith@At/with@.at"));
    assertLink("^Paths/dir/inner.c:25$", projectFile("Paths/dir/inner.c"));
    assertLink("^./Paths/dir/inner.c:25$", projectFile("Paths/dir/inner.c"));

    assertLink("^Paths/dir/Dir (42) with parenthesis/Paren(42)thesis:55$",
               projectFile("Paths/dir/Dir (42) with parenthesis/Paren(42)thesis"));

    assertLink("^Paths/dir/Parenthesis (42) with space:25$", projectFile("Paths/dir/Parenthesis (42) with space"));

    assertLink("^Paths/dir/Dir (42) with parenthesis/With {999} braces/em{33}brace:15$",
               projectFile("Paths/dir/Dir (42) with parenthesis/With {999} braces/em{33}brace"));

    assertLink("^PathsLib/PathsLib/PathsLib.m:35$", projectFile("PathsLib/PathsLib/PathsLib.m"));
    assertLink("^./PathsLib/PathsLib/PathsLib.m:35$", projectFile("PathsLib/PathsLib/PathsLib.m"));

    if (SystemInfo.isWindows) {
      assertLink("^Paths\\main.m:5$", projectFile("Paths/main.m"));
      assertLink("^Paths/main.m:5$", projectFile("Paths/main.m"));
      assertLink("^./Paths/main.m:5$", projectFile("Paths/main.m"));
    }


    // Paths containing ".." are expected to resolve to the canonical file, so every variant here
    // links to Paths/main.m.
    assertLink("^Paths/dir/../main.m:15$", projectFile("Paths/main.m"));
    assertLink("^Paths/dir/../../Paths/../Paths/main.m:15$", projectFile("Paths/main.m"));
    assertLink("^../console_path_filter/Paths/dir/../main.m:15$", projectFile("Paths/main.m"));
    assertLink("^../../../../Paths/dir/../main.m:15$", projectFile("Paths/main.m"));

    assertLink("^./../Paths/main.m:15$", projectFile("Paths/main.m"));

    if (SystemInfo.isWindows) {
      assertLink("^Paths\\dir\\..\\main.m:15$", projectFile("Paths/main.m"));
      assertLink("^..\\..\\..\\..\\Paths\\dir\\..\\main.m:15$", projectFile("Paths/main.m"));
      assertLink("^.\\..\\Paths\\main.m:15$", projectFile("Paths/main.m"));
    }
  }

  public void testFileUpdates() throws Exception {
    String fileName = "test_new_file.c";

    // A separate code-insight fixture over the same project creates and deletes files on disk. It
    // is set up here and torn down in the finally block, even when an assertion fails.
    CidrCodeInsightFixture codeInsightFixture = new CidrCodeInsightFixture(
      myProjectFixture, OCCodeInsightTestCase.createProjectAdapter(myProjectFixture)
    );

    codeInsightFixture.setUp();
    try {
      // Before the file exists no link may appear.
      assertLink("test_new_file.c:5");

      codeInsightFixture.configureByText("void f(){}", fileName);
      // Each assertLink builds a new filter, so this checks that a file created after project
      // setup is found.
      assertLink("^test_new_file.c:5$", projectFile(fileName));

      // The created files are deleted inside a write action. The assertion that follows runs
      // inside that action and expects the link to be gone.
      ApplicationManager.getApplication().runWriteAction(() -> {
        codeInsightFixture.deleteCreatedFiles();
        assertLink("test_new_file.c:5");
      });
    }
    finally {
      codeInsightFixture.tearDown();
    }
  }

  private String fileString(@NotNull String filename) throws IOException {
    // Reads the whole project file as text, to be used as an unmarked console line.
    return FileUtil.loadFile(new File(projectFile(filename)));
  }

  protected String projectFile(@NotNull String filename) throws IOException {
    // Resolves the name under the project directory and fails early, showing the looked-up path,
    // if it does not exist. It returns the canonical path so it compares equal with paths the
    // filter resolves.
    final File file = myProjectFixture.findProjectSubIOFile(filename);
    assertTrue("can't find project file: '" + filename + " (" + file.getPath() + ")'", file.exists());
    return file.getCanonicalPath();
  }

  protected void assertLink(@Nullable String markedDownLine, String... expectedFileNames) {
    assertLink(markedDownLine, '^', '$', expectedFileNames);
  }

  private void assertLink(@Nullable String markedDownLine, char startMarkerChar, char endMarkerChar, String... expectedFileNames) {
    // createHyperlinkInfo is overridden to record the resolved VirtualFile path with its line and
    // column, so link tests compare real file locations.
    CidrPathConsoleFilter filter = new CidrPathConsoleFilter(getProject(), getCidrToolEnvironment(), myProjectFixture.getProjectIODir()) {
      @NotNull
      @Override
      protected HyperlinkInfo createHyperlinkInfo(@NotNull VirtualFile file, int line, int column) {
        return new TestHyperlinkInfo(file.getPath(), line, column);
      }
    };

    Pair<String, Result[]> result = parseTestInfo(markedDownLine, startMarkerChar, endMarkerChar);
    // Expected file names are assigned by result order and replace the paths parsed from the
    // marked text, while line and column stay. There must be at least as many names as marked
    // items; extra names are ignored.
    for (int i = 0; i < result.second.length; i++) {
      Result r = result.second[i];
      r.myInfo.setFilePath(expectedFileNames[i]);
    }

    assertFilter(filter, result);
  }

  private void assertLinkAbsoluteFile(@NotNull String fileName) throws Exception {
    String localPath = projectFile(fileName);
    // The same file written in the tool environment's path form must link to the same local file.
    String envPath = getCidrToolEnvironment().toEnvPath(localPath);

    assertLink("^" + localPath + ":15$", localPath);
    assertLink("^" + envPath + ":15$", localPath);

    if (SystemInfo.isWindows) {
      // On Windows the forward-slash spelling of the local path must resolve as well.
      localPath = localPath.replace('\\', '/');
      assertLink("^" + localPath + ":15$", localPath);
      assertLink("^" + envPath + ":15$", localPath);
    }
  }

  protected void assertMatch(@Nullable String markedDownLine) {
    assertMatch(markedDownLine, '^', '$');
  }

  private void assertMatch(@Nullable String markedDownLine, char startMarkerChar, char endMarkerChar) {
    assertMatches(parseTestInfo(markedDownLine, startMarkerChar, endMarkerChar));
  }

  private void assertMatches(Pair<String, Result[]> result) {
    // Zero delay means processMatch returns at once.
    CidrPathConsoleFilter filter = stringCapturingFilter(0);
    assertFilter(filter, result);
  }

  private CidrPathConsoleFilter stringCapturingFilter(final int processingDelay) {
    // processMatch is overridden to return the raw matched text with its line and column, so match
    // tests do not depend on the files existing.
    return new CidrPathConsoleFilter(getProject(), getCidrToolEnvironment(), myProjectFixture.getProjectIODir()) {
      @NotNull
      @Override
      protected HyperlinkInfo processMatch(@NotNull String matchedPath, int line, int column) {
        // A sleep happens only for a positive delay; an interruption fails the test instead of
        // being ignored.
        if (processingDelay > 0) {
          try {
            Thread.sleep(processingDelay);
          } catch (InterruptedException e) {
            TestCase.fail("test interrupted");
          }
        }
        return new TestHyperlinkInfo(matchedPath, line, column);
      }
    };
  }

  private static void assertFilter(CidrPathConsoleFilter filter, Pair<String, Result[]> result) {
    // Each line is checked at document offset 0 and at 102, to verify that the filter places
    // highlights relative to where the line sits in the console.
    assertFilter(filter, 0, result.first, result.second);
    assertFilter(filter, 102, result.first, result.second);
  }

  private static void assertFilter(final CidrPathConsoleFilter filter, final int offset, @Nullable final String line, final Result[] expectedItems) {
    final String l = ObjectUtils.notNull(line, "");
    // applyFilter receives the offset where the line ends in the document: for offset 102 and a
    // 10-character line that is 112. The expected highlight ranges are then shifted by 102.
    final int totalLength = offset + l.length();
    final Filter.Result result = ReadAction.compute(() -> filter.applyFilter(l, totalLength));

    // A null filter result counts as no items, so lines that must not match may return null.
    final List<Filter.ResultItem> items = result == null ? Collections.<Filter.ResultItem>emptyList() : result.getResultItems();

    final String lineInfo = "[for line '" + (line == null ? "null" : line) + "', offset " + offset + "]";

    assertNotNull(lineInfo, items);

    assertEquals(lineInfo, expectedItems.length, items.size());

    for (int i = 0; i < expectedItems.length; i++) {
      final Result expectedItem = expectedItems[i];
      final Filter.ResultItem item = items.get(i);
      // Both filter subclasses here create TestHyperlinkInfo, so the cast holds for any item they
      // produce.
      final TestHyperlinkInfo info = (TestHyperlinkInfo)item.getHyperlinkInfo();

      // Paths are compared in system-independent form, so Windows backslashes equal forward
      // slashes.
      assertEquals("Unexpected path for " + lineInfo,
                   FileUtil.toSystemIndependentName(expectedItem.myInfo.getFilePath()),
                   FileUtil.toSystemIndependentName(info.getFilePath()));
      assertEquals("Unexpected line for " + lineInfo, expectedItem.myInfo.getLine(), info.getLine());
      assertEquals("Unexpected column for " + lineInfo, expectedItem.myInfo.getColumn(), info.getColumn());
      // Expected offsets are relative to the plain line, so the document offset is added before
      // comparing.
      assertEquals("Unexpected highlighting start offset for " + lineInfo, expectedItem.myStart + offset, item.getHighlightStartOffset());
      assertEquals("Unexpected highlighting end offset for " + lineInfo, expectedItem.myEnd + offset, item.getHighlightEndOffset());
    }
  }


  /**
   * Turns a marked-down line into the plain text and the expected results. Start and end offsets
   * count characters of the text without markers, and each path and number comes from the text
   * between a pair of markers.
   */
  @NotNull
  private static Pair<String, Result[]> parseTestInfo(@Nullable String markedDownLine, final char startMarkerChar, final char endMarkerChar) {
    if (markedDownLine == null) {
      return new Pair<String, Result[]>(null, new Result[0]);
    }
    String startMarker = String.valueOf(startMarkerChar);
    String endMarker = String.valueOf(endMarkerChar);

    // Using \0 as separator to be sure nobody will use it in text.
    //
    // Note: `markedDownLine` can contain `text1${startMarker}text2`
    //  after first `replaceAll` it becomes `text1\0${startMarker}\0text2` and
    //  finally it is turned to list of `List[ "text1", startMarker, "text2" ]`
    String resultString = markedDownLine.replaceAll(Pattern.quote(startMarker), "\0" + Matcher.quoteReplacement(startMarker) + "\0");
    // After both replacements every marker is a separate fragment surrounded by \0. Empty
    // fragments such as the one before a leading marker add nothing to the text.
    resultString = resultString.replaceAll(Pattern.quote(endMarker), "\0" + Matcher.quoteReplacement(endMarker) + "\0");

    List<String> fragments = new ArrayList<String>(Arrays.asList(resultString.split("\0")));

    int totalLength = 0;
    ArrayList<Pair<StringBuilder, Result>> itemsInProgress = new ArrayList<Pair<StringBuilder, Result>>();
    ArrayList<Result> items = new ArrayList<Result>();

    StringBuilder lineBuilder = new StringBuilder();

    // totalLength holds the length of plain text emitted so far, so it is the current offset in
    // the unmarked line.
    while (fragments.size() > 0) {
      final String fragment = fragments.remove(0);

      if (fragment.equals(startMarker)) {
        // The start offset is recorded now; the end stays 0 until the matching end marker is
        // reached.
        itemsInProgress.add(Pair.create(new StringBuilder(), new Result(totalLength, 0, new TestHyperlinkInfo(null, 0, 0))));
        continue;
      }

      if (fragment.equals(endMarker)) {
        // Closes the item opened earliest (first in, first out), not the innermost; an end marker
        // with no open item throws.
        final Pair<StringBuilder, Result> itemInfo = itemsInProgress.remove(0);

        final String itemString = itemInfo.first.toString();

        Pair<String, Integer> pathAndNumber = getPathAndNumberColon(itemString);
        Pair<String, Integer> pathAndLine = null;

        if (pathAndNumber != null) {
          pathAndLine = getPathAndNumberColon(pathAndNumber.first);
        }
        else {
          // If no colon number parses, the text must have the path(line) form, otherwise the test
          // pattern itself is wrong.
          pathAndNumber = getPathAndNumberParenthesis(itemString);
          assertNotNull("Incorrect test pattern: " + itemString, pathAndNumber);
        }

        Result item = itemInfo.second;
        if (pathAndLine != null) {
          item.myInfo.setFilePath(pathAndLine.first);
          item.myInfo.setLine(pathAndLine.second);
          item.myInfo.setColumn(pathAndNumber.second);
        }
        else {
          item.myInfo.setFilePath(pathAndNumber.first);
          item.myInfo.setLine(pathAndNumber.second);
        }
        item.myEnd = totalLength;
        items.add(item);
        continue;
      }

      // Text is appended to every open item, so nested items share the characters between their
      // markers.
      for (final Pair<StringBuilder, Result> itemInfo : itemsInProgress) {
        itemInfo.first.append(fragment);
      }
      lineBuilder.append(fragment);
      totalLength += fragment.length();
    }

    // Every start marker must have been closed by an end marker.
    assertEmpty(itemsInProgress);

    return Pair.create(lineBuilder.toString(), items.toArray(new Result[0]));
  }

  @Nullable
  private static Pair<String, Integer> getPathAndNumberColon(final String line) {
    // '\0' as end marker means the number runs to the end of the string.
    return getPathAndNumber(line, ':', '\0');
  }

  @Nullable
  private static Pair<String, Integer> getPathAndNumberParenthesis(final String line) {
    return getPathAndNumber(line, '(', ')');
  }

  @Nullable
  private static Pair<String, Integer> getPathAndNumber(final String line, final char startMarker, final char endMarker) {
    final int lineOrColumnStartIndex;
    final int lineOrColumnEndIndex;

    // The last occurrence is used, so the path may contain earlier colons or parentheses, for
    // example "a:b:12" gives path "a:b".
    lineOrColumnStartIndex = line.lastIndexOf(startMarker);
    if (endMarker != '\0') {
      // The closing character is searched from the opening one; if it is missing the result is -1
      // and the method returns null.
      lineOrColumnEndIndex = line.indexOf(endMarker, lineOrColumnStartIndex);
    }
    else {
      lineOrColumnEndIndex = line.length();
    }

    if (lineOrColumnStartIndex != -1 && lineOrColumnEndIndex != -1) {
      final String path = line.substring(0, lineOrColumnStartIndex);
      int number;
      try {
        // Any non-integer text, such as "abc" or an empty string, makes the method return null, so
        // callers can fall back to another form. For example, "path:msg" yields null.
        number = Integer.valueOf(line.substring(lineOrColumnStartIndex + 1, lineOrColumnEndIndex));
      }
      catch (NumberFormatException e) {
        // Accepting the [xxx: line: col] pattern we also have to be able to parse something like[ file:some message: 123]
        return null;
      }

      // Convert from 1-based to 0-based numbers for lines and column
      return Pair.create(path, number - 1);
    }
    return null;
  }

  protected CidrToolEnvironment getCidrToolEnvironment() {
    // This base class supplies no tool environment; whatever a subclass returns goes to both
    // filter constructors and to toEnvPath.
    return null;
  }

  /**
   * One expected link: its hyperlink data plus a highlight range given as start and end offsets
   * into the unmarked line. The end stays 0 until parseTestInfo reaches the closing marker.
   */
  private static class Result {
    private TestHyperlinkInfo myInfo;
    private int myStart;
    private int myEnd;

    private Result(final int hlStart, final int hlEnd, final TestHyperlinkInfo info) {
      myInfo = info;
      myStart = hlStart;
      myEnd = hlEnd;
    }
  }
}
