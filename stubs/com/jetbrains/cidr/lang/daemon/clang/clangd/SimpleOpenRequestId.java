// Stand-in for the IDE's clangd open-request id: one open of a document, by whom and why.
package com.jetbrains.cidr.lang.daemon.clang.clangd;

import org.jetbrains.annotations.NotNull;

public final class SimpleOpenRequestId {
  public SimpleOpenRequestId(@NotNull Class<?> requester, @NotNull String reason) {
  }
}
