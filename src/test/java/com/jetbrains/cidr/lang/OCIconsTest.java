/*
 * Tests how the fixture turns icons into strings. Icons print as the names of fields in registered
 * icon classes, layered icons print in brackets, row icons in angle brackets, and a base and full
 * icon pair is joined with " - " when the two differ. A fake PSI tree built from IconNode and
 * FunctionNode lets getIconsAsStrings be checked on the children of a function without parsing
 * code. The static block registers TestIcons before any test runs so that its fields can be named.
 */
package com.jetbrains.cidr.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.ElementBase;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.icons.RowIcon;
import com.jetbrains.cidr.CidrCodeInsightFixture;
import com.jetbrains.cidr.execution.testing.CidrTestRunLineMarkerProvider;
import com.jetbrains.cidr.lang.fixtures.OCCodeInsightTestCase;
import com.jetbrains.cidr.lang.psi.OCDeclarator;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.psi.OCFunctionDeclaration;
import com.jetbrains.cidr.lang.psi.OCTypeElement;

import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.cidr.CidrCodeInsightFixture.printIcon;
import static org.junit.Assert.assertThrows;

public class OCIconsTest extends OCCodeInsightTestCase {
  /**
   * Each field holds a distinct ImageIcon, so icons with equal content are told apart by the
   * object only. Nested.Wheel prints with its full nested path, not as "Wheel".
   */
  public static class TestIcons {
    public static final Icon Wheel = new ImageIcon();
    public static final Icon Spoke = new ImageIcon();

    public static class Nested {
      public static final Icon Wheel = new ImageIcon();
    }
  }

  static {
    CidrCodeInsightFixture.addIconsClass(TestIcons.class);
  }

  public void testIcons() {
    OCFile file = myCodeInsightFixture.configureByTextCpp("int <caret>main() { return 0; }");
    // A plain main function is expected to give no icon strings, and checks with null expectations
    // pass.
    assertEmpty(myCodeInsightFixture.getIconsAsStrings(file, null));
    myCodeInsightFixture.assertIcons(file, null);
    myCodeInsightFixture.assertLineMarkerIcons(file, new CidrTestRunLineMarkerProvider());
    myCodeInsightFixture.assertGuttersAtCaret();
  }

  public void testIconsOfFunctionChildren() {
    // The root and the function node carry no icons. The first two children both print as "Wheel"
    // and appear once in the expected list. The third prints its base and full icon joined with "
    // - ".
    PsiElement root = new IconNode(null, null, new FunctionNode(new IconNode(TestIcons.Wheel, TestIcons.Wheel),
                                                                new IconNode(TestIcons.Wheel, TestIcons.Wheel),
                                                                new IconNode(TestIcons.Wheel, new LayeredIcon(TestIcons.Wheel, TestIcons.Spoke))));
    assertEquals(List.of("Wheel", "Wheel - [Wheel,Spoke]"), myCodeInsightFixture.getIconsAsStrings(root, null));
  }

  public void testPrintIcon() {
    // Equal base and full icons print once. Otherwise the result reads "base - full", with row
    // icons as <…>, layered icons as […], and empty ones as <> or [].
    assertEquals("Wheel", printIcon(TestIcons.Wheel, TestIcons.Wheel));
    assertEquals("Wheel - <Spoke,[]>", printIcon(TestIcons.Wheel, new RowIcon(TestIcons.Spoke, new LayeredIcon())));
    assertEquals("[Wheel,<>]", printIcon(new LayeredIcon(TestIcons.Wheel, new RowIcon())));
    assertEquals("OCIconsTest.TestIcons.Nested.Wheel", printIcon(TestIcons.Nested.Wheel));
    // Two separate RowIcon objects with the same content are accepted as equal.
    myCodeInsightFixture.assertIcon(new RowIcon(TestIcons.Spoke), new RowIcon(TestIcons.Spoke));
    // An icon not held by any registered class cannot be named, so printing it is expected to
    // fail.
    assertThrows(AssertionError.class, () -> printIcon(new ImageIcon()));
  }

  /**
   * A minimal PSI element. ElementBase takes its icons from getBaseIcon and getElementIcon, and
   * the constructor links each child's parent to this node, so a tree nested in constructor calls
   * gets its parent links as it is built.
   */
  private static class IconNode extends ElementBase implements PsiElement {
    @Nullable private final Icon myBaseIcon;
    @Nullable private final Icon myFullIcon;
    private final IconNode[] myChildren;
    /**
     * Not final, because it is set by the parent's constructor after the child already exists.
     */
    private PsiElement myParent;

    private IconNode(@Nullable Icon baseIcon, @Nullable Icon fullIcon, IconNode... children) {
      myBaseIcon = baseIcon;
      myFullIcon = fullIcon;
      myChildren = children;
      for (IconNode each : children) {
        each.myParent = this;
      }
    }

    @Override
    public PsiElement getParent() {
      return myParent;
    }

    @Override
    public TextRange getTextRange() {
      // Every node reports the same empty range at offset 0.
      return new TextRange(0, 0);
    }

    @Override
    public PsiElement @NotNull [] getChildren() {
      return myChildren;
    }

    @Override
    protected Icon getBaseIcon() {
      return myBaseIcon;
    }

    @Override
    protected Icon getElementIcon(int flags) {
      // The flags are ignored, so the full icon is the same for any flags.
      return myFullIcon;
    }
  }

  /**
   * A function-declaration node with no declarators, no type element and no icons of its own, used
   * only as a parent whose children are inspected.
   */
  private static class FunctionNode extends IconNode implements OCFunctionDeclaration {
    private FunctionNode(IconNode... children) {
      super(null, null, children);
    }

    @NotNull
    @Override
    public List<OCDeclarator> getDeclarators() {
      return List.of();
    }

    @Override
    public OCTypeElement getTypeElement() {
      return null;
    }
  }
}
