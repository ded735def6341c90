// Stand-in for the IDE's macro symbol: one #define from the configuration, printed as its #define line.
package com.jetbrains.cidr.lang.symbols.cpp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.lang.symbols.OCSymbol;
import com.jetbrains.cidr.lang.types.OCType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public final class OCMacroSymbol implements OCSymbol {
  private final String myDefinition;

  /** definition: the text after "#define", e.g. "FOO(x) x+1". */
  public OCMacroSymbol(@NotNull String definition) {
    myDefinition = definition;
  }

  @Nullable
  @Override
  public OCType getType() {
    return null;
  }

  @Nullable
  @Override
  public Icon getBaseIcon() {
    return null;
  }

  @Nullable
  @Override
  public Icon computeFullIconNow(@Nullable PsiElement element, @NotNull Project project) {
    return null;
  }

  @Override
  public String toString() {
    return "#define " + myDefinition;
  }
}
