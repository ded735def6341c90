// Stand-in for the IDE's clangd URL converter: a file's file:// URL.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public final class ClangUrlConverter {
  @NotNull
  public String toUrl(@NotNull VirtualFile file) {
    return "file://" + file.getPath();
  }
}
