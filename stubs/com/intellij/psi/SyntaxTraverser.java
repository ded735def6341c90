// Working replacement for the platform's SyntaxTraverser: pre-order walk.
package com.intellij.psi;

import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SyntaxTraverser<T> {
  private final List<T> myPreOrder;

  private SyntaxTraverser(@NotNull List<T> preOrder) {
    myPreOrder = preOrder;
  }

  @NotNull
  public static SyntaxTraverser<PsiElement> psiTraverser(@NotNull PsiElement root) {
    // The whole pre-order list is built at once here, unlike the platform's lazy walk, so later
    // tree edits go unseen.
    List<PsiElement> result = new ArrayList<>();
    collect(root, result);
    return new SyntaxTraverser<>(result);
  }

  private static void collect(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
    result.add(element);
    for (PsiElement each : element.getChildren()) {
      collect(each, result);
    }
  }

  @NotNull
  public JBIterable<T> traverse() {
    return new JBIterable<>(myPreOrder);
  }
}
