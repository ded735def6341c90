// Stand-in for the platform's ContentIterator.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface ContentIterator {
  boolean processFile(@NotNull VirtualFile fileOrDir);
}
