// Stand-in for the IDE's clangd compile command parameters: kept as given.
package com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ClionCompileCommandParams {
  private final String myUri;
  private final String myEntryUri;
  private final String myDirectory;
  private final List<String> myCommandLine;
  private final String myOutput;

  public ClionCompileCommandParams(@NotNull String uri, @NotNull String entryUri, @NotNull String directory,
                                   @NotNull List<String> commandLine, @NotNull String output) {
    myUri = uri;
    myEntryUri = entryUri;
    myDirectory = directory;
    myCommandLine = commandLine;
    myOutput = output;
  }

  @NotNull
  public String getUri() {
    return myUri;
  }

  @NotNull
  public String getEntryUri() {
    return myEntryUri;
  }

  @NotNull
  public String getDirectory() {
    return myDirectory;
  }

  @NotNull
  public List<String> getCommandLine() {
    return myCommandLine;
  }

  @NotNull
  public String getOutput() {
    return myOutput;
  }
}
