// Stand-in for the IDE's per-file symbol table: symbols are the engine's, so no file has a table.
package com.jetbrains.cidr.lang.symbols.symtable;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import com.jetbrains.cidr.lang.preprocessor.OCInclusionContext;
import com.jetbrains.cidr.lang.symbols.OCSymbol;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSymbolTable {
  private FileSymbolTable() {
  }

  @Nullable
  public static FileSymbolTable forFile(@NotNull PsiFile file, @NotNull OCInclusionContext context) {
    return null;
  }

  /**
   * Feeds no symbol to the processor and returns true; the IDE's table feeds it each matching
   * symbol.
   */
  public boolean processSymbols(@NotNull Processor<? super OCSymbol> processor, @Nullable String name, @NotNull ProcessingState state,
                                @Nullable PsiElement place, @Nullable Class<? extends OCSymbol> kind, @Nullable Integer offset) {
    return true;
  }

  public static final class ProcessingState {
    public ProcessingState(@NotNull OCInclusionContext context, boolean includeUnused) {
    }
  }
}
