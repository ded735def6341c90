// Stand-in for the host platform's ItemPresentation interface.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

public interface ItemPresentation {
  @Nullable
  String getPresentableText();
}
