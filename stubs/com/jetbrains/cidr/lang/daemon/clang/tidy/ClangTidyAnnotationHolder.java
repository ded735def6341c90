// Stand-in for the IDE's clang-tidy result: the diagnostics of one run.
package com.jetbrains.cidr.lang.daemon.clang.tidy;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ClangTidyAnnotationHolder {
  private final List<ClangTidyDiagnostic> myDiagnostics;

  ClangTidyAnnotationHolder(@NotNull List<ClangTidyDiagnostic> diagnostics) {
    myDiagnostics = diagnostics;
  }

  @NotNull
  public List<ClangTidyDiagnostic> getDiagnostics() {
    return myDiagnostics;
  }
}
