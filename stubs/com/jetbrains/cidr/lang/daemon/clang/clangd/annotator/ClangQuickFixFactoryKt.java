// Stand-in for the IDE's clang fix-it quick fix factory: making quick fixes is the engine's, so it makes none.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.psi.PsiElement;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionFixItHint;
import com.jetbrains.cidr.lang.symbols.OCResolveContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public final class ClangQuickFixFactoryKt {
  @NotNull
  public static List<IntentionAction> getClangQuickFixes(@NotNull ClionFixItHint fixit, @NotNull OCResolveContext context,
                                                         @Nullable PsiElement element) {
    return Collections.emptyList();
  }
}
