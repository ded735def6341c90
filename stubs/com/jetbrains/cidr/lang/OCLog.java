// Stand-in for the IDE's C-family logger holder.
package com.jetbrains.cidr.lang;

import com.intellij.openapi.diagnostic.Logger;

public final class OCLog {
  public static final Logger LOG = Logger.getInstance("#com.jetbrains.cidr.lang");
}
