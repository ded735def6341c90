// Stand-in for the IDE's clangd compilation command: the command line, the defines for the macros file, and how sure it is.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp;

import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionCompileCommandParams;
import org.jetbrains.annotations.NotNull;

public final class ClangdCompilationCommand {
  public enum Trustworthiness { FROM_FILE_CONFIGURATION, GUESSED }

  @NotNull public final ClionCompileCommandParams ccParams;
  @NotNull public final String ppDefines;
  @NotNull public final Trustworthiness trustworthiness;

  public ClangdCompilationCommand(@NotNull ClionCompileCommandParams ccParams, @NotNull String ppDefines,
                                  @NotNull Trustworthiness trustworthiness) {
    this.ccParams = ccParams;
    this.ppDefines = ppDefines;
    this.trustworthiness = trustworthiness;
  }
}
