// Stand-in for the platform's VirtualFileWindow (none are made here).
package com.intellij.injected.editor;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public interface VirtualFileWindow {
  @NotNull
  VirtualFile getDelegate();
}
