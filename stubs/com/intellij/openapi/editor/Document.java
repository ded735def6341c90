// Stand-in for the platform's Document: text with line lookups and a modified flag.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class Document extends UserDataHolderBase {
  private String myText;
  private boolean myModified;

  public Document(@NotNull String text) {
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  public int getLineCount() {
    return myText.split("\n", -1).length;
  }

  public int getLineNumber(int offset) {
    return myText.substring(0, Math.min(offset, myText.length())).split("\n", -1).length - 1;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      offset = myText.indexOf('\n', offset) + 1;
      if (offset == 0) throw new IndexOutOfBoundsException("Wrong line: " + line + ". Available lines count: " + getLineCount());
    }
    return offset;
  }

  public void setText(@NotNull CharSequence text) {
    replaceString(0, myText.length(), text);
  }

  /**
   * Edits need no write action here, unlike the platform, which asserts one.
   */
  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    myText = myText.substring(0, startOffset) + s + myText.substring(endOffset);
    myModified = true;
  }

  /** Loaded from or saved to disk: the text is kept and the document is no longer modified. */
  public void setSavedText(@NotNull String text) {
    myText = text;
    myModified = false;
  }

  public boolean isModified() {
    return myModified;
  }
}
