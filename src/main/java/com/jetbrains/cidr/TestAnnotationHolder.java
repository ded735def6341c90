package com.jetbrains.cidr;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.workspace.compiler.OCCompilerFeatures;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.Assert;

/**
 * Checks the annotations of a run against those the test source expects. Expectations and directives are line comments
 * alone on their line, {@code // <keyword>: <text>}, so the source stays compilable:
 * <ul>
 *   <li>{@code // error: <message>}, and likewise {@code warning}, {@code weak warning}, {@code information}: an
 *   annotation of that severity with exactly that message starts on the nearest line above that is no such comment;</li>
 *   <li>{@code // test: disabled} skips the check; {@code // test: inspections} runs the inspections too;</li>
 *   <li>{@code // features: RTTI, BLOCKS} enables those {@link OCCompilerFeatures.Feature}s;</li>
 *   <li>{@code // disabled warnings: unused-value, return-type} turns those clang warnings off.</li>
 * </ul>
 * Annotations and expectations below the minimal severity are not checked.
 */
public class TestAnnotationHolder extends TestAnnotationInfoList {
  /**
   * Keyword: letters and spaces starting with a letter; lazy groups drop spaces around it. "  //
   * weak warning :  unused  " gives "weak warning" and "unused".
   */
  private static final Pattern COMMENT = Pattern.compile("^\\s*//\\s*([a-zA-Z][a-zA-Z ]*?)\\s*:\\s*(.*?)\\s*$");
  private static final List<HighlightSeverity> SEVERITIES =
    List.of(HighlightSeverity.ERROR, HighlightSeverity.WARNING, HighlightSeverity.WEAK_WARNING, HighlightSeverity.INFORMATION);

  @Nullable private final HighlightSeverity myMinimalSeverity;
  @NotNull private final String myText;
  @NotNull private final List<String> myTestDirectives;
  // Expectations not met yet, each as its failure message describes it.
  @NotNull private final List<String> myExpected = new ArrayList<>();

  public TestAnnotationHolder(@Nullable HighlightSeverity minimalSeverityOrNull, @NotNull PsiFile file) {
    myMinimalSeverity = minimalSeverityOrNull;
    myText = file.getText();
    myTestDirectives = findDirectives(myText, "test");
    // The -1 keeps trailing empty lines, so indexes line up with the newline counts in
    // annotationAdded.
    String[] lines = myText.split("\n", -1);
    int target = -1;
    for (int i = 0; i < lines.length; i++) {
      Matcher m = COMMENT.matcher(lines[i]);
      if (!m.matches()) {
        // Only non-comment lines become the target, so a run of expectation comments all point at
        // the same line above.
        target = i;
        continue;
      }
      for (HighlightSeverity each : SEVERITIES) {
        // Keywords are compared with the severity names ignoring case; directive keywords such as
        // test or features match none and add nothing.
        if (each.getName().equalsIgnoreCase(m.group(1)) && isChecked(each)) {
          // Identical expectations stay separate entries, so two identical annotations need two
          // comments.
          myExpected.add(describe(each, target, m.group(2)));
        }
      }
    }
  }

  protected void fail(String message) {
    Assert.fail(message);
  }

  protected void assertTrue(String message, boolean condition) {
    Assert.assertTrue(message, condition);
  }

  public boolean isTestDisabled() {
    return myTestDirectives.contains("disabled");
  }

  public boolean isRunInspections() {
    return myTestDirectives.contains("inspections");
  }

  @NotNull
  @Override
  public AnnotationInfo annotationAdded(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String description) {
    if (isChecked(severity)) {
      // Counts the newlines before the start offset, giving the same 0-based line as target.
      int line = (int)myText.chars().limit(range.getStartOffset()).filter(c -> c == '\n').count();
      String actual = describe(severity, line, description);
      // remove takes out one matching entry, so an unexpected or surplus annotation fails at once.
      assertTrue("Unexpected " + actual, myExpected.remove(actual));
    }
    // Recorded even when not checked, so quick fixes can still attach to it.
    return super.annotationAdded(severity, range, description);
  }

  public void checkAllExpectedAnnotationsFound() {
    for (String each : myExpected) {
      fail("Missing " + each);
    }
  }

  public static void findAndSetEnabledLanguageFeatures(@NotNull String text, @NotNull Project project) {
    Set<OCCompilerFeatures.Feature> features = EnumSet.noneOf(OCCompilerFeatures.Feature.class);
    for (String each : findDirectives(text, "features")) {
      // Names must match the enum constants exactly, case included; an unknown name throws
      // IllegalArgumentException.
      features.add(OCCompilerFeatures.Feature.valueOf(each));
    }
    // Without features directives the project's features are left as they are.
    if (!features.isEmpty()) {
      OCCompilerFeatures.setEnabledFeatures(project, features);
    }
  }

  /**
   * The warning names of the text's directives, or null when it has none.
   */
  @Nullable
  public static List<String> findDisabledClangWarnings(@NotNull String text, @NotNull Project project) {
    List<String> result = findDirectives(text, "disabled warnings");
    return result.isEmpty() ? null : result;
  }

  @NotNull
  private static List<String> findDirectives(@NotNull String text, @NotNull String keyword) {
    List<String> result = new ArrayList<>();
    for (String each : text.split("\n")) {
      Matcher m = COMMENT.matcher(each);
      if (m.matches() && m.group(1).equalsIgnoreCase(keyword)) {
        // Values are comma-separated and blanks skipped: "RTTI, , BLOCKS" gives RTTI and BLOCKS.
        for (String value : m.group(2).split(",")) {
          if (!value.isBlank()) result.add(value.trim());
        }
      }
    }
    return result;
  }

  private boolean isChecked(@NotNull HighlightSeverity severity) {
    // Null checks every severity; otherwise only those at or above the minimal one.
    return myMinimalSeverity == null || severity.compareTo(myMinimalSeverity) >= 0;
  }

  @NotNull
  private static String describe(@NotNull HighlightSeverity severity, int line, @Nullable String message) {
    return severity.getName().toLowerCase() + " at line " + (line + 1) + ": " + message;
  }
}
