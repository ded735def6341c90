// Stand-in for the IDE's C-family element factory: an expression's text is what clang's preprocessor makes of it in the context file's configuration; no parse.
package com.jetbrains.cidr.lang.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.daemon.clang.ClangUtils;
import com.jetbrains.cidr.lang.daemon.clang.clangd.lsp.ClangdCompilationCommand;
import com.jetbrains.cidr.lang.psi.OCExpression;
import com.jetbrains.cidr.lang.psi.OCLiteralExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class OCElementFactory {
  /**
   * The context file's compilation command preprocesses the text in its place (`-E -P`); a number is a literal.
   */
  @Nullable
  public static OCExpression expressionFromText(@NotNull String text, @NotNull PsiElement context, boolean physical) {
    PsiFile file = context.getContainingFile();
    ClangdCompilationCommand command = ClangUtils.prepareCompilationCommand(file.getProject(), file.getVirtualFile());
    // A file with no compilation command gives null, where the IDE parses the text without running
    // any compiler.
    if (command == null) return null;
    File source = null;
    try {
      source = File.createTempFile("expression", ".txt");
      Files.writeString(source.toPath(), text);
      List<String> commandLine = new ArrayList<>(command.ccParams.getCommandLine());
      commandLine.set(commandLine.lastIndexOf(file.getVirtualFile().getPath()), source.getPath());
      commandLine.addAll(List.of("-E", "-P"));
      String output = ClangUtils.run(commandLine, command.ccParams.getDirectory(), null).trim();
      // Only all-digit output becomes a literal, so "0x10" or "1.5" come back as plain
      // expressions, unlike the IDE's parser.
      return output.matches("\\d+") ? new Literal(output) : new Expression(output);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    finally {
      if (source != null) source.delete();
    }
  }

  private static class Expression extends UserDataHolderBase implements OCExpression {
    private final String myText;

    Expression(@NotNull String text) {
      myText = text;
    }

    @Nullable
    @Override
    public PsiElement getParent() {
      return null;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
      return new TextRange(0, myText.length());
    }

    @NotNull
    @Override
    public String getText() {
      return myText;
    }
  }

  private static final class Literal extends Expression implements OCLiteralExpression {
    Literal(@NotNull String text) {
      super(text);
    }

    @NotNull
    @Override
    public String getUnescapedLiteralText() {
      return getText();
    }
  }
}
