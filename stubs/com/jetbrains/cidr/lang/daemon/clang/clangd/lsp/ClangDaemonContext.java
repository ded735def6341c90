// Stand-in for the IDE's clangd context: the project key of the facade that answers compilation commands.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp;

import com.intellij.openapi.util.Key;

public final class ClangDaemonContext {
  public static final Key<ClangIdeFacadeImpl> IDE_FACADE_KEY = Key.create("ClangDaemonContext.IDE_FACADE_KEY");
}
