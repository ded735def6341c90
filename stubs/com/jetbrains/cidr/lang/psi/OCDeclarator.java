// Stand-in for the IDE's C-family declarator (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import org.jetbrains.annotations.Nullable;

public interface OCDeclarator extends OCSymbolDeclarator {
  @Nullable
  String getName();
}
