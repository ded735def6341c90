// Stand-in for the platform's PsiFileImpl: its document's text, split into token leaves.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.ElementBase;
import com.intellij.psi.impl.PsiManagerEx;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class PsiFileImpl extends ElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private volatile List<LeafPsiElement> myLeaves;
  private volatile String myLeavesText;
  private volatile ASTNode myNode;

  protected PsiFileImpl(@NotNull FileViewProvider viewProvider) {
    myViewProvider = viewProvider;
  }

  @NotNull
  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @NotNull
  @Override
  public String getName() {
    return getVirtualFile().getName();
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @NotNull
  @Override
  public Language getLanguage() {
    // Every file reports plain text here, whatever its extension, unlike the platform, which takes
    // the language from the file's element type.
    return PlainTextFileType.INSTANCE.getLanguage();
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return PlainTextFileType.INSTANCE;
  }

  @Nullable
  @Override
  public PsiDirectory getParent() {
    VirtualFile parent = getVirtualFile().getParent();
    return parent == null ? null : getManager().findDirectory(parent);
  }

  @NotNull
  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @NotNull
  @Override
  public String getText() {
    Document document = myViewProvider.getDocument();
    return document == null ? "" : document.getText();
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getText().length());
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    return getLeaves().toArray(PsiElement.EMPTY_ARRAY);
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    for (LeafPsiElement each : getLeaves()) {
      if (each.getTextRange().contains(offset)) return each;
    }
    return null;
  }

  @NotNull
  private List<LeafPsiElement> getLeaves() {
    // In place of a language lexer, the text is split into runs of whitespace and runs of letters,
    // digits and underscores, and each other character becomes its own leaf. The split is redone
    // when the document text changes. For example, "a1 +" gives WORD "a1", WHITE_SPACE " ",
    // PUNCTUATION "+", and "9ab" is one NUMBER, because the type follows the run's first
    // character.
    String text = getText();
    List<LeafPsiElement> leaves = myLeaves;
    if (leaves != null && text.equals(myLeavesText)) return leaves;
    leaves = new ArrayList<>();
    int i = 0;
    while (i < text.length()) {
      int start = i;
      char c = text.charAt(i++);
      IElementType type = TokenType.PUNCTUATION;
      if (Character.isWhitespace(c)) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        type = TokenType.WHITE_SPACE;
      }
      else if (isWordChar(c)) {
        while (i < text.length() && isWordChar(text.charAt(i))) i++;
        type = Character.isDigit(c) ? TokenType.NUMBER : TokenType.WORD;
      }
      leaves.add(new LeafPsiElement(type, this, start, text.substring(start, i)));
    }
    myLeavesText = text;
    myLeaves = leaves;
    return leaves;
  }

  private static boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  @NotNull
  @Override
  public ASTNode getNode() {
    if (myNode == null) {
      IElementType type = new IElementType("FILE", getLanguage());
      // This node answers only its element type, with no children or text behind it, unlike the
      // platform's file node.
      myNode = () -> type;
    }
    return myNode;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public boolean isValid() {
    VirtualFile file = getVirtualFile();
    return file.isValid() && ((PsiManagerEx)getManager()).getFileManager().findCachedViewProvider(file) == myViewProvider;
  }

  @Override
  public void clearCaches() {
    myLeaves = null;
  }

  @Override
  public String toString() {
    return "PsiFile:" + getName();
  }
}
