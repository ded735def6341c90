// Stand-in for the platform's OrderRootType: the kinds of library roots.
package com.intellij.openapi.roots;

public final class OrderRootType {
  public static final OrderRootType CLASSES = new OrderRootType();
}
