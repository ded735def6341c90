// Stand-in for the platform's FileType.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileType {
  @NotNull
  String getName();

  @NotNull
  String getDefaultExtension();
}
