// Stand-in for the platform's PsiDirectory: a directory's PSI; equal per directory.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.ElementBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PsiDirectory extends ElementBase implements PsiElement {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectory(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return Language.ANY;
  }

  @Nullable
  @Override
  public PsiDirectory getParent() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : myManager.findDirectory(parent);
  }

  @Nullable
  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Nullable
  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Nullable
  @Override
  public String getText() {
    return null;
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public PsiElement @NotNull [] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (VirtualFile each : myFile.getChildren()) {
      PsiElement child = each.isDirectory() ? myManager.findDirectory(each) : myManager.findFile(each);
      if (child != null) result.add(child);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectory && ((PsiDirectory)o).myFile.equals(myFile) && ((PsiDirectory)o).myManager == myManager;
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
