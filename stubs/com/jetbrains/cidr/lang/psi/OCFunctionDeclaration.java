// Stand-in for the IDE's C-family function declaration (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

public interface OCFunctionDeclaration extends OCDeclaration {
}
