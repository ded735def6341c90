// Stand-in for the IDE's clang-tidy run input: the file and the clang-tidy command line for it.
package com.jetbrains.cidr.lang.daemon.clang.tidy;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class ClangTidyAnnotatorInfo {
  @NotNull final PsiFile myFile;
  @NotNull final List<String> myCommandLine;
  @NotNull final String myDirectory;

  ClangTidyAnnotatorInfo(@NotNull PsiFile file, @NotNull List<String> commandLine, @NotNull String directory) {
    myFile = file;
    myCommandLine = commandLine;
    myDirectory = directory;
  }
}
