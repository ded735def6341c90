// Stand-in for the IDE's recursive C-family visitor: visits an element, then its children in order.
package com.jetbrains.cidr.lang.psi.visitors;

import com.intellij.psi.PsiRecursiveElementVisitor;
import com.jetbrains.cidr.lang.psi.OCElement;

public class OCRecursiveVisitor extends PsiRecursiveElementVisitor {
  public void visitOCElement(OCElement element) {
    visitElement(element);
  }
}
