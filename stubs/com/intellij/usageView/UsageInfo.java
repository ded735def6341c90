// Stand-in for the host platform's UsageInfo: a usage at an element, answering its file and range.
package com.intellij.usageView;

import com.intellij.openapi.util.Segment;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class UsageInfo {
  private final PsiElement myElement;

  public UsageInfo(@NotNull PsiElement element) {
    myElement = element;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public PsiFile getFile() {
    return myElement.getContainingFile();
  }

  public Segment getSegment() {
    return myElement.getTextRange();
  }

  public VirtualFile getVirtualFile() {
    return getFile().getVirtualFile();
  }
}
