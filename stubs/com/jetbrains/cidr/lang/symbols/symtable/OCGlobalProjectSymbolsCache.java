// Stand-in for the IDE's project symbol cache: symbols are the engine's, so there are none to process.
package com.jetbrains.cidr.lang.symbols.symtable;

import com.intellij.openapi.project.Project;
import com.intellij.util.Processor;
import com.jetbrains.cidr.lang.symbols.OCSymbol;
import org.jetbrains.annotations.NotNull;

public final class OCGlobalProjectSymbolsCache {
  public static boolean processTopLevelSymbols(@NotNull Project project, @NotNull Processor<? super OCSymbol> processor, @NotNull String name) {
    return true;
  }
}
