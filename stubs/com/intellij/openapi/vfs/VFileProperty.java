// Stand-in for the platform's VFileProperty (only symlinks are asked about).
package com.intellij.openapi.vfs;

public enum VFileProperty {
  SYMLINK
}
