// Stand-in for the platform's VFileProperty.
package com.intellij.openapi.vfs;

public enum VFileProperty {
  SYMLINK, HIDDEN, SPECIAL
}
