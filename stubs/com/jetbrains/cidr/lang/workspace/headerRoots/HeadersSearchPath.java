// Stand-in for the IDE's header search path: a directory, recursive or not, user or system, maybe of frameworks.
package com.jetbrains.cidr.lang.workspace.headerRoots;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public final class HeadersSearchPath {
  public enum Kind {
    USER, SYSTEM;

    @NotNull
    public static Kind fromBoolean(boolean isUser) {
      return isUser ? USER : SYSTEM;
    }
  }

  private final File myPath;
  private final boolean myRecursive;
  private final Kind myKind;
  private final boolean myFrameworks;

  public HeadersSearchPath(@NotNull File path, boolean recursive, @NotNull Kind kind) {
    this(path, recursive, kind, false);
  }

  public HeadersSearchPath(@NotNull File path, boolean recursive, @NotNull Kind kind, boolean frameworks) {
    myPath = path;
    myRecursive = recursive;
    myKind = kind;
    myFrameworks = frameworks;
  }

  @NotNull
  public File getPath() {
    return myPath;
  }

  @NotNull
  public Kind getKind() {
    return myKind;
  }

  public boolean isFrameworksSearchPath() {
    return myFrameworks;
  }

  @Override
  public String toString() {
    return myKind + (myRecursive ? " recursive " : " ") + (myFrameworks ? "frameworks " : "") + myPath;
  }
}
