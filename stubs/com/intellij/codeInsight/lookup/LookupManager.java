// Stand-in for the host platform's LookupManager: completion is the engine's, so there is never an active lookup.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.Editor;
import org.jetbrains.annotations.Nullable;

public class LookupManager {
  @Nullable
  public static LookupImpl getActiveLookup(@Nullable Editor editor) {
    return null;
  }
}
