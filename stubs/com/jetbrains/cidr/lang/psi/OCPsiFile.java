// Stand-in for the IDE's C-family PSI file view: gives the OCFile behind it.
package com.jetbrains.cidr.lang.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface OCPsiFile extends PsiFile {
  @NotNull
  OCFile getOCFile();
}
