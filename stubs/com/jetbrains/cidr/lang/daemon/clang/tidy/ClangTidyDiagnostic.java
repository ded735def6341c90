// Stand-in for the IDE's clang-tidy diagnostic: an offset in the file and a message; fix-its are the engine's.
package com.jetbrains.cidr.lang.daemon.clang.tidy;

import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionFixItHint;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClangTidyDiagnostic {
  private final int myFileOffset;
  private final String myMessage;

  ClangTidyDiagnostic(int fileOffset, @NotNull String message) {
    myFileOffset = fileOffset;
    myMessage = message;
  }

  public int getFileOffset() {
    return myFileOffset;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Nullable
  public ClionFixItHint getClionFix() {
    return null;
  }
}
