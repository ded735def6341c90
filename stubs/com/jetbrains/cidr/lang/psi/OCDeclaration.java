// Stand-in for the IDE's C-family declaration (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface OCDeclaration extends OCElement {
  @NotNull
  List<OCDeclarator> getDeclarators();

  @Nullable
  OCTypeElement getTypeElement();
}
