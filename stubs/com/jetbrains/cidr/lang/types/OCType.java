// Stand-in for the IDE's C-family type: keeps its qualifiers; names, sizes and equivalence are the engine's.
package com.jetbrains.cidr.lang.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.symbols.OCResolveContext;
import com.jetbrains.cidr.lang.types.visitors.OCTypeCloneVisitor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OCType {
  private final boolean myConst;
  private final boolean myVolatile;

  protected OCType(boolean isConst, boolean isVolatile) {
    myConst = isConst;
    myVolatile = isVolatile;
  }

  public boolean isConst() {
    return myConst;
  }

  public boolean isVolatile() {
    return myVolatile;
  }

  @Nullable
  public String getCanonicalName(@NotNull OCResolveContext context) {
    return null;
  }

  /**
   * Falls back to equals(Object), which is identity unless a subclass overrides it; the IDE
   * compares what the two types describe.
   */
  public boolean equals(@Nullable OCType other, @NotNull OCResolveContext context) {
    return equals(other);
  }

  @Nullable
  public Integer getSizeInBytes(@Nullable OCResolveContext context, @Nullable PsiElement place, @NotNull Project project) {
    return null;
  }

  @NotNull
  public OCType resolve(@NotNull PsiFile context) {
    return this;
  }

  @NotNull
  public abstract OCType accept(@NotNull OCTypeCloneVisitor visitor);
}
