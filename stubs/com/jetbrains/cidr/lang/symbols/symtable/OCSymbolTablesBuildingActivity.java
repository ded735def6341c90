// Stand-in for the IDE's symbol building activity: no tables are built, so it logs that.
package com.jetbrains.cidr.lang.symbols.symtable;

import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;

public final class OCSymbolTablesBuildingActivity {
  public static void logStats(@NotNull Logger log) {
    log.info("Symbol tables built: 0");
  }
}
