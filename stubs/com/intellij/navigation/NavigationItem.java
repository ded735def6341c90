// Stand-in for the host platform's NavigationItem interface.
package com.intellij.navigation;

import org.jetbrains.annotations.Nullable;

public interface NavigationItem {
  @Nullable
  ItemPresentation getPresentation();
}
