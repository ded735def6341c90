// Stand-in for the IDE's in-process annotator switch: it is on for a file whose project has no clangd running.
package com.jetbrains.cidr.lang.daemon;

import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.daemon.clang.clangd.ClangLanguageServiceProvider;
import org.jetbrains.annotations.NotNull;

public final class OCLegacyAnnotator {
  public static boolean isEnabledFor(@NotNull PsiFile file) {
    return ClangLanguageServiceProvider.getIfStarted(file.getProject()) == null;
  }
}
