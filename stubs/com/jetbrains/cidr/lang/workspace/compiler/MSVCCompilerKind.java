// Stand-in for the IDE's MSVC compiler kind.
package com.jetbrains.cidr.lang.workspace.compiler;

public final class MSVCCompilerKind extends OCCompilerKind {
  public static final MSVCCompilerKind INSTANCE = new MSVCCompilerKind();

  private MSVCCompilerKind() {
    super("MSVC");
  }
}
