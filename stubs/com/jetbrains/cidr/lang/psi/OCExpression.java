// Stand-in for the IDE's C-family expression (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

public interface OCExpression extends OCElement {
}
