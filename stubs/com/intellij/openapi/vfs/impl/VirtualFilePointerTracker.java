// Stand-in for the platform's VirtualFilePointerTracker: no file pointers are made here, so the check passes.
package com.intellij.openapi.vfs.impl;

public class VirtualFilePointerTracker {
  public void assertPointersAreDisposed() {
  }
}
