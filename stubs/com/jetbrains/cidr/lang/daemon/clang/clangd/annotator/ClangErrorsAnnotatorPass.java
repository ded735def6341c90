// Stand-in for the IDE's clangd annotator pass: turns a diagnostic into a highlight over its range.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class ClangErrorsAnnotatorPass {
  /**
   * Without a range from clang, the highlight covers the identifier at the start, or one character.
   */
  @NotNull
  public static HighlightInfo makeAnnotation(@NotNull ClangDiagnostic diagnostic, @NotNull PsiFile file, @NotNull Document document,
                                             @NotNull HighlightInfoHolder holder) {
    String text = document.getText();
    int start = offset(document, text, diagnostic.getStartLine(), diagnostic.getStartColumn());
    int end;
    if (diagnostic.getEndLine() >= 0) {
      end = offset(document, text, diagnostic.getEndLine(), diagnostic.getEndColumn());
    }
    else {
      end = start;
      while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) end++;
      if (end == start) end = Math.min(start + 1, text.length());
    }
    boolean warning = diagnostic.getSeverity() == HighlightSeverity.WARNING;
    return new HighlightInfo(diagnostic.getSeverity(), start, Math.max(start, end), diagnostic.getMessage(),
                             warning ? new ClangWarningProblemGroup() : null);
  }

  private static int offset(@NotNull Document document, @NotNull String text, int line, int column) {
    if (line >= document.getLineCount()) return text.length();
    return Math.min(document.getLineStartOffset(line) + column, text.length());
  }
}
