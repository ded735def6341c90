package com.jetbrains.cidr;

import com.jetbrains.cidr.lang.symbols.symtable.FileSymbolTablesCache.SymbolsProperties.SymbolsKind;

import org.jetbrains.annotations.NotNull;

/**
 * A fixture that lives with the project of a {@link CidrProjectFixture}: it is told when the project opens and before
 * it closes, and says which symbol tables it needs.
 */
public interface CidrProjectDependentFixture {
  /**
   * Runs once the project is open; beforeProjectClosed runs while it is still open.
   */
  void afterProjectOpened() throws Exception;

  void beforeProjectClosed() throws Exception;

  @NotNull
  SymbolsKind shouldBuildSymbolTables();
}
