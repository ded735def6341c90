// Stand-in for the IDE's compiler kinds: the known compilers by display name.
package com.jetbrains.cidr.lang.workspace.compiler;

import org.jetbrains.annotations.NotNull;

public abstract class OCCompilerKind {
  private final String myDisplayName;

  protected OCCompilerKind(@NotNull String displayName) {
    myDisplayName = displayName;
  }

  @NotNull
  public String getDisplayName() {
    return myDisplayName;
  }

  @NotNull
  public static OCCompilerKind @NotNull [] values() {
    return new OCCompilerKind[]{GCCCompilerKind.INSTANCE, ClangCompilerKind.INSTANCE, MSVCCompilerKind.INSTANCE};
  }

  @Override
  public String toString() {
    return myDisplayName;
  }
}
