// Stand-in for the IDE's PSI element that declares a symbol (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import com.jetbrains.cidr.lang.symbols.OCSymbol;
import org.jetbrains.annotations.Nullable;

public interface OCSymbolDeclarator extends OCElement {
  @Nullable
  OCSymbol getSymbol();
}
