// Stand-in for the IDE's resolve context; resolve is the engine's, so it carries nothing.
package com.jetbrains.cidr.lang.symbols;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OCResolveContext {
  private static final OCResolveContext ourEmpty = new OCResolveContext();

  private OCResolveContext() {
  }

  @NotNull
  public static OCResolveContext empty(@NotNull Project project) {
    return ourEmpty;
  }

  @NotNull
  public static OCResolveContext forPsi(@Nullable PsiElement context) {
    return ourEmpty;
  }
}
