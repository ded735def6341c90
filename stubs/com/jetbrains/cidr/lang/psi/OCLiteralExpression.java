// Stand-in for the IDE's C-family literal expression (the engine parses none here).
package com.jetbrains.cidr.lang.psi;

import org.jetbrains.annotations.Nullable;

public interface OCLiteralExpression extends OCExpression {
  @Nullable
  String getUnescapedLiteralText();
}
