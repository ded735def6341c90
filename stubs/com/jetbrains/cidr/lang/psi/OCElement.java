// Stand-in for the IDE's C-family PSI element.
package com.jetbrains.cidr.lang.psi;

import com.intellij.psi.PsiElement;

public interface OCElement extends PsiElement {
}
