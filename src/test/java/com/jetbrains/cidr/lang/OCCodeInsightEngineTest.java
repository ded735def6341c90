/*
 * Tests the code-insight fixture's helpers on small C++ snippets. It covers element lookup by
 * caret and selection, auto-import matching, find usages, completion, folding, breadcrumbs, symbol
 * and type lookups, and Search Everywhere checks. Each test configures a file through
 * myCodeInsightFixture from OCCodeInsightTestCase. It then checks that correct expectations pass
 * and that wrong ones raise AssertionError.
 */
package com.jetbrains.cidr.lang;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.CidrCodeInsightFixture.AutoImportChoice;
import com.jetbrains.cidr.CidrCodeInsightFixture.AutoImportFix;
import com.jetbrains.cidr.CidrCodeInsightFixture.CompletionResult;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.quickfixes.OCImportSymbolFix;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import static org.junit.Assert.assertThrows;

public class OCCodeInsightEngineTest extends OCCodeInsightTestCase {
  public void testElements() {
    // The markers are removed from the text, leaving the caret inside "bar" and the selection over
    // "foo", as the next two assertions confirm.
    OCFile file = myCodeInsightFixture.configureByTextCpp("int <selection>foo</selection> = ba<caret>r;");
    assertEquals("bar", myCodeInsightFixture.findElementAtCaret(file).getText());
    assertEquals("foo", myCodeInsightFixture.findNodeAtSelection(file, PsiElement.class).getText());
    // No narrower OCFile encloses the caret or the text "foo", so both lookups are expected to
    // return the file object itself.
    assertSame(file, myCodeInsightFixture.findElementOfClassAtCaret(file, OCFile.class));
    assertSame(file, myCodeInsightFixture.findElementByText("foo", file.getLanguage(), OCFile.class));
    // The test expects the caret on the undeclared "bar" to yield neither a reference nor a
    // resolve target.
    assertNull(myCodeInsightFixture.findReferenceAtCaret(file));
    assertNull(myCodeInsightFixture.resolveElementAtCaret(file));
  }

  public void testAutoImports() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("<selection>vector</selection> v;");
    // No import candidates are expected for "vector" here. Because of that, the selection check
    // with no expected choices passes and any named choice fails.
    assertEmpty(myCodeInsightFixture.findAutoImports(file));
    myCodeInsightFixture.assertAutoImportsAtSelection(file, PsiElement.class);
    assertThrows(AssertionError.class,
                 () -> myCodeInsightFixture.assertAutoImports(file, new AutoImportChoice("vector @ <vector>", AutoImportChoice.ANY_RESULT)));
  }

  public void testAutoImportFixesAndChoicesMatch() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("vector v;");
    // A single fix with fixed texts. The popup text comes back as the pair ("Choose", true), and
    // the checks below expect it as "Choose..." with the plain "Choose" rejected, so the true flag
    // adds the ellipsis.
    List<OCImportSymbolFix> fixes = List.of(new OCImportSymbolFix() {
      @NotNull
      @Override
      public String getText() {
        return "Import";
      }

      @NotNull
      @Override
      public Pair<String, Boolean> getText(boolean forPopup) {
        return Pair.create("Choose", true);
      }

      @NotNull
      @Override
      public List<? extends AutoImportItem> getAutoImportItems() {
        return List.of();
      }
    });
    myCodeInsightFixture.assertAutoImports(file, fixes, new AutoImportFix("Import", "Choose..."));
    // ANY_TITLE acts as a wildcard in either slot. It is matched by identity: the equal-content
    // copy made with new String fails below.
    myCodeInsightFixture.assertAutoImports(file, fixes, new AutoImportFix(AutoImportFix.ANY_TITLE, "Choose..."));
    myCodeInsightFixture.assertAutoImports(file, fixes, new AutoImportFix("Import", AutoImportFix.ANY_TITLE));
    assertThrows(AssertionError.class,
                 () -> myCodeInsightFixture.assertAutoImports(file, fixes, new AutoImportFix(new String(AutoImportFix.ANY_TITLE), "Choose...")));
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.assertAutoImports(file, fixes, new AutoImportFix("Import", "Choose")));

    AutoImportChoice choice = new AutoImportChoice("vector @ <vector>", "#include <vector>\nvector v;");
    // Choices compare equal even though one result has a newline and the other a space. The
    // variant built with a third argument true is not equal.
    assertEquals(choice, new AutoImportChoice("vector @ <vector>", "#include <vector> vector v;"));
    assertFalse(choice.equals(new AutoImportChoice("vector @ <vector>", "#include <vector> vector v;", true)));
    // ANY_RESULT matches by identity like ANY_TITLE, but the name must still match exactly
    // ("vector @ std" fails).
    assertEquals(choice, new AutoImportChoice("vector @ <vector>", AutoImportChoice.ANY_RESULT));
    assertFalse(choice.equals(new AutoImportChoice("vector @ <vector>", new String(AutoImportChoice.ANY_RESULT))));
    assertFalse(choice.equals(new AutoImportChoice("vector @ std", AutoImportChoice.ANY_RESULT)));
    // hashCode throws, so choices cannot serve as keys in hash-based sets or maps.
    assertThrows(UnsupportedOperationException.class, choice::hashCode);
  }

  public void testFindUsages() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int <caret>x = x;");
    // Find usages on the declared x is expected to print as an empty string, and checkFindUsages
    // with these arguments is expected to fail.
    assertEquals("", myCodeInsightFixture.findUsages(myCodeInsightFixture.findElementAtCaret(file)));
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.checkFindUsages("", "x", null));
  }

  public void testCompletion() {
    myCodeInsightFixture.configureByTextCpp("int main() { ret<caret> }");
    // Completing "ret" yields a result with a null prefix and null items. It equals a freshly
    // built empty result in both equals and hashCode.
    CompletionResult result = myCodeInsightFixture.complete();
    assertEquals(new CompletionResult(null, null), result);
    assertEquals(new CompletionResult(null, null).hashCode(), result.hashCode());
    assertNull(result.getItems());
    myCodeInsightFixture.expectEmptyCompletion(1);
    // Typing "ur" with the auto-popup check returns the same empty result, yet the typed
    // characters still reach the document ("ret" becomes "retur").
    assertEquals(result, myCodeInsightFixture.assertAutoPopup("ur", false));
    myCodeInsightFixture.checkResult("int main() { retur<caret> }");
  }

  public void testCompletionItemMappedOnce() {
    List<String> filtered = new ArrayList<>();
    // Trace: the items are given as "b", "a". getItems(true, …) returns them sorted as "a", "b",
    // while the filter runs exactly once per item in the given order. Because add returns true, no
    // item is dropped.
    CompletionResult result = new CompletionResult("", List.of(LookupElementBuilder.create("b"), LookupElementBuilder.create("a")));
    assertEquals(List.of("a", "b"), result.getItems(true, element -> filtered.add(element.getLookupString())));
    assertEquals(List.of("b", "a"), filtered);
  }

  public void testFolding() {
    // The "|" markers in the input and the expected text are identical, so the folding check
    // passes. Expecting a "{...}" fold on the two-line body is expected to fail.
    myCodeInsightFixture.checkFoldingCPP("|int f() {\n|  return 0;\n|}", "|int f() {\n|  return 0;\n|}");
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.checkFoldingCPP("int f() {\n}", "int f() {...}"));
  }

  public void testBreadcrumbs() {
    myCodeInsightFixture.configureByTextCpp("struct S { int <caret>f; };");
    // No breadcrumbs are expected at a field inside a struct.
    assertEmpty(myCodeInsightFixture.getBreadcrumbsAt(myCodeInsightFixture.getCaretOffset()));
  }

  public void testTypesAndSymbols() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int x;");
    // In this setup, looking up a symbol, parsing the type "long" and asserting a size against a
    // null type are all expected to fail.
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.lookup(file, "x", CLanguageKind.CPP));
    assertThrows(AssertionError.class, () -> myCodeInsightFixture.parseTypeCpp("long"));
    assertThrows(AssertionError.class, () -> assertTypeSize((short)4, null));
  }

  public void testSearchEverywhere() {
    // A lambda item whose presentation yields "Widget". The contributor below returns it, and the
    // fixture reports it as not shown, with a message that starts "Some classes were not shown"
    // and names Widget.
    NavigationItem item = () -> () -> "Widget";
    AssertionError error = assertThrows(AssertionError.class, () -> myCodeInsightFixture.assertSearchEverywhereShowsSameItems(
      "Widget", true, (name, pattern, project, all) -> new NavigationItem[]{item}, false));
    assertTrue(error.getMessage(), error.getMessage().startsWith("Some classes were not shown") && error.getMessage().contains("Widget"));
  }
}
