// Stand-in for the platform's IElementType: a debug name.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IElementType {
  private final String myDebugName;

  public IElementType(@NotNull String debugName, @Nullable Language language) {
    // The language is not kept, unlike the platform.
    myDebugName = debugName;
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
