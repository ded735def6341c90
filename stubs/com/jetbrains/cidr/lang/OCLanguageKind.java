// Stand-in for the IDE's language kind: a C-family dialect with its default source extension.
package com.jetbrains.cidr.lang;

import org.jetbrains.annotations.NotNull;

public interface OCLanguageKind {
  @NotNull
  String getDefaultSourceExtension();
}
