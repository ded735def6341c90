// Stand-in for the platform's SelectionModel: one selection, else the caret offset.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public class SelectionModel {
  private final CaretModel myCaret;
  private int myStart = -1;
  private int myEnd = -1;

  SelectionModel(@NotNull CaretModel caret) {
    myCaret = caret;
  }

  public boolean hasSelection() {
    return myStart >= 0;
  }

  public int getSelectionStart() {
    return hasSelection() ? myStart : myCaret.getOffset();
  }

  public int getSelectionEnd() {
    return hasSelection() ? myEnd : myCaret.getOffset();
  }

  /**
   * Equal offsets still count as a selection here, unlike the platform.
   */
  public void setSelection(int startOffset, int endOffset) {
    myStart = Math.min(startOffset, endOffset);
    myEnd = Math.max(startOffset, endOffset);
  }

  public void removeSelection() {
    myStart = -1;
    myEnd = -1;
  }
}
