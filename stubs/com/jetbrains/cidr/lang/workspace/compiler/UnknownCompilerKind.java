// Stand-in for the IDE's kind of an unrecognised compiler.
package com.jetbrains.cidr.lang.workspace.compiler;

public final class UnknownCompilerKind extends OCCompilerKind {
  public static final UnknownCompilerKind INSTANCE = new UnknownCompilerKind();

  private UnknownCompilerKind() {
    super("Unknown");
  }
}
