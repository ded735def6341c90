// Stand-in for the platform's LeafPsiElement: one token of a file's text; it is its own node.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.ElementBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends ElementBase implements PsiElement, ASTNode {
  private final IElementType myType;
  private final PsiFile myFile;
  private final int myStart;
  private final String myText;

  public LeafPsiElement(@NotNull IElementType type, @NotNull PsiFile file, int start, @NotNull String text) {
    myType = type;
    myFile = file;
    myStart = start;
    myText = text;
  }

  @NotNull
  @Override
  public IElementType getElementType() {
    return myType;
  }

  @NotNull
  @Override
  public PsiFile getParent() {
    // The parent is always the file: leaves sit directly under it, with no composite nodes between
    // them as in a parsed platform tree.
    return myFile;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return new TextRange(myStart, myStart + myText.length());
  }

  @NotNull
  @Override
  public String getText() {
    return myText;
  }

  @NotNull
  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public String toString() {
    return "PsiElement(" + myType + ")";
  }
}
