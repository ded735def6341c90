// Stand-in for the host platform's ContentManager interface: the tabs of a tool window.
package com.intellij.ui.content;

import org.jetbrains.annotations.NotNull;

public interface ContentManager {
  Content @NotNull [] getContents();
}
