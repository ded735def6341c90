// Stand-in for the IDE's clangd diagnostic, parsed from clang's `file:line:col: severity: message` output lines.
package com.jetbrains.cidr.lang.daemon.clang.clangd.annotator;

import com.intellij.lang.annotation.HighlightSeverity;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.params.ClionFixItHint;
import org.eclipse.lsp4j.CodeAction;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ClangDiagnostic {
  // path:line:col: then, with -fdiagnostics-print-source-range-info, {l:c-l:c} ranges and a colon; columns are 1-based.
  private static final Pattern LINE = Pattern.compile(
    "^(.+?):(\\d+):(\\d+):(?:\\{(\\d+):(\\d+)-(\\d+):(\\d+)}(?:\\{[^}]*})*:)? (fatal error|error|warning): (.*)$", Pattern.MULTILINE);

  private final HighlightSeverity mySeverity;
  private final String myMessage;
  private final int myStartLine;
  private final int myStartColumn;
  private final int myEndLine;
  private final int myEndColumn;

  private ClangDiagnostic(@NotNull HighlightSeverity severity, @NotNull String message,
                          int startLine, int startColumn, int endLine, int endColumn) {
    mySeverity = severity;
    myMessage = message;
    myStartLine = startLine;
    myStartColumn = startColumn;
    myEndLine = endLine;
    myEndColumn = endColumn;
  }

  /**
   * The diagnostics of the tool's output that lie in the given file (relative paths are taken from the directory), with
   * 0-based lines and columns, the end line -1 when clang gave no range, and the message's first letter capitalised.
   */
  @NotNull
  public static List<ClangDiagnostic> parse(@NotNull String output, @NotNull String filePath, @NotNull String directory) {
    List<ClangDiagnostic> result = new ArrayList<>();
    Path file = Path.of(filePath).normalize();
    Matcher m = LINE.matcher(output);
    while (m.find()) {
      if (!Path.of(directory).resolve(m.group(1)).normalize().equals(file)) continue;
      boolean ranged = m.group(4) != null;
      String message = m.group(9);
      result.add(new ClangDiagnostic(m.group(8).equals("warning") ? HighlightSeverity.WARNING : HighlightSeverity.ERROR,
                                     Character.toUpperCase(message.charAt(0)) + message.substring(1),
                                     Integer.parseInt(m.group(ranged ? 4 : 2)) - 1, Integer.parseInt(m.group(ranged ? 5 : 3)) - 1,
                                     ranged ? Integer.parseInt(m.group(6)) - 1 : -1, ranged ? Integer.parseInt(m.group(7)) - 1 : -1));
    }
    return result;
  }

  @NotNull
  public HighlightSeverity getSeverity() {
    return mySeverity;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  public int getStartLine() {
    return myStartLine;
  }

  public int getStartColumn() {
    return myStartColumn;
  }

  public int getEndLine() {
    return myEndLine;
  }

  public int getEndColumn() {
    return myEndColumn;
  }

  @NotNull
  public List<CodeAction> getClangdFixits() {
    return Collections.emptyList();
  }

  @NotNull
  public List<ClionFixItHint> getClionFixits() {
    return Collections.emptyList();
  }
}
