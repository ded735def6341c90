// Stand-in for the IDE's macro call element (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import org.jetbrains.annotations.Nullable;

public interface OCMacroCall extends OCElement {
  @Nullable
  String getReplacementText();
}
