// Stand-in for the platform's OrderEntry.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface OrderEntry {
  VirtualFile @NotNull [] getFiles(@NotNull OrderRootType type);

  String @NotNull [] getUrls(@NotNull OrderRootType type);
}
