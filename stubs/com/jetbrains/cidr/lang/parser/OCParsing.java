// Stand-in for the IDE's C-family parser constants: the element type the parser gives code it skipped.
package com.jetbrains.cidr.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.cidr.lang.OCLanguageUtils;

public final class OCParsing {
  public static final IElementType DUMB_ELEMENT_TYPE = new IElementType("DUMB_ELEMENT", OCLanguageUtils.getConfigLanguage());
}
