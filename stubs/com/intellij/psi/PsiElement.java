// Stand-in for the platform's PsiElement: a node of the plain tree (file -> token leaves).
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  @Nullable
  PsiElement getParent();

  TextRange getTextRange();

  default PsiElement @NotNull [] getChildren() {
    return EMPTY_ARRAY;
  }

  @NotNull
  default Project getProject() {
    return getManager().getProject();
  }

  @NotNull
  default PsiManager getManager() {
    return getContainingFile().getManager();
  }

  @NotNull
  default Language getLanguage() {
    return getContainingFile().getLanguage();
  }

  default PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default String getText() {
    return getTextRange().substring(getContainingFile().getText());
  }

  @Nullable
  default PsiElement findElementAt(int offset) {
    return getContainingFile().findElementAt(getTextRange().getStartOffset() + offset);
  }

  @Nullable
  default PsiReference getReference() {
    return null;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    for (PsiElement each : getChildren()) {
      each.accept(visitor);
    }
  }

  default boolean isValid() {
    PsiFile file = getContainingFile();
    return file != null && file.isValid();
  }

  /**
   * Always null here unless overridden; the platform returns the AST node behind the element.
   */
  @Nullable
  default ASTNode getNode() {
    return null;
  }

  /**
   * Always throws here; the platform returns a copy of the element.
   */
  default PsiElement copy() {
    throw new UnsupportedOperationException("PSI copies are not made by this stand-in");
  }
}
