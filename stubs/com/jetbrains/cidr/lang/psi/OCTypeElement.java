// Stand-in for the IDE's C-family type element (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

public interface OCTypeElement extends OCElement {
  boolean isEmpty();
}
