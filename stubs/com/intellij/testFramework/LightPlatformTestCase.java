// Stand-in for the platform's LightPlatformTestCase helper: fails when editors were left unreleased, releasing them.
package com.intellij.testFramework;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;

public final class LightPlatformTestCase {
  public static void checkEditorsReleased() {
    Editor[] editors = EditorFactory.getInstance().getAllEditors();
    for (Editor each : editors) {
      EditorFactory.getInstance().releaseEditor(each);
    }
    if (editors.length > 0) {
      throw new AssertionError(editors.length + " editor(s) not released");
    }
  }
}
