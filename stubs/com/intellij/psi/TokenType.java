// Stand-in for the platform's TokenType, plus the plain token kinds of PsiFileImpl.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface TokenType {
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
  IElementType WORD = new IElementType("WORD", null);
  IElementType NUMBER = new IElementType("NUMBER", null);
  IElementType PUNCTUATION = new IElementType("PUNCTUATION", null);
}
