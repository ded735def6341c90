// Stand-in for the platform's SearchScope: a set of files.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class SearchScope {
  public abstract boolean contains(@NotNull VirtualFile file);
}
