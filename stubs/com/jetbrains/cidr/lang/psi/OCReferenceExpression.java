// Stand-in for the IDE's C-family reference expression (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

public interface OCReferenceExpression extends OCExpression {
}
