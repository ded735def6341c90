// Stand-in for the platform's ToolWindow.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;
import org.jetbrains.annotations.NotNull;

public interface ToolWindow {
  @NotNull
  ContentManager getContentManager();
}
