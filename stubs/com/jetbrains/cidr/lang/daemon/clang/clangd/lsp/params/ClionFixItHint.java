// Stand-in for the IDE's fix-it hint of a clang diagnostic; the stand-in diagnostics carry none.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params;

public final class ClionFixItHint {
}
