// Stand-in for the IDE's Objective-C class symbol (the engine builds none here).
package com.jetbrains.cidr.lang.symbols.objc;

import com.jetbrains.cidr.lang.symbols.OCSymbol;
import org.jetbrains.annotations.Nullable;

public interface OCClassSymbol extends OCSymbol {
  @Nullable
  String getCategoryName();
}
