// Stand-in for the platform's VirtualFilePointerTracker: no pointers are made here.
package com.intellij.openapi.vfs.impl;

public class VirtualFilePointerTracker {
  /**
   * The platform's version fails on undisposed pointers.
   */
  public void assertPointersAreDisposed() {
  }
}
