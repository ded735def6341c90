// Stand-in for the IDE's C-family symbol (the engine builds none here).
package com.jetbrains.cidr.lang.symbols;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.lang.types.OCType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface OCSymbol {
  @Nullable
  OCType getType();

  @Nullable
  Icon getBaseIcon();

  @Nullable
  Icon computeFullIconNow(@Nullable PsiElement element, @NotNull Project project);
}
