// Stand-in for the IDE's symbol table cache: keeps the test's build settings; builds no tables (engine).
package com.jetbrains.cidr.lang.symbols.symtable;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSymbolTablesCache {
  private static final FileSymbolTablesCache ourInstance = new FileSymbolTablesCache();
  private static volatile SymbolsProperties ourTestProperties;

  /**
   * Ignores the project: one instance for all, unlike the IDE's per-project service.
   */
  @NotNull
  public static FileSymbolTablesCache getInstance(@NotNull Project project) {
    return ourInstance;
  }

  public static void setShouldBuildTablesInTests(@Nullable SymbolsProperties properties) {
    ourTestProperties = properties;
  }

  public void handleOutOfCodeBlockChange(@NotNull PsiFile file, boolean rebuild) {
  }

  public void ensurePendingFilesProcessed() {
  }

  public static final class SymbolsProperties {
    public enum SymbolsKind {NO_SYMBOLS, ONLY_USED, ALL_INCLUDING_UNUSED_SYSTEM_HEADERS}

    public final SymbolsKind kind;
    public final boolean loadSymbols;
    public final boolean saveSymbols;

    public SymbolsProperties(@NotNull SymbolsKind kind, boolean loadSymbols, boolean saveSymbols) {
      this.kind = kind;
      this.loadSymbols = loadSymbols;
      this.saveSymbols = saveSymbols;
    }
  }
}
