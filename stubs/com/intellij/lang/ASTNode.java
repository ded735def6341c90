// Stand-in for the platform's ASTNode: a tree node with an element type.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface ASTNode {
  @NotNull
  IElementType getElementType();
}
