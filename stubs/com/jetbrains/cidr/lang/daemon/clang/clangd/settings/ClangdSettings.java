// Stand-in for the IDE's clangd settings: the project's disabled clang warnings, passed on as -Wno-<name>.
package com.jetbrains.cidr.lang.daemon.clang.clangd.settings;

import com.intellij.openapi.util.Key;

import java.util.List;

public final class ClangdSettings {
  public static final Key<List<String>> DISABLED_WARNINGS = Key.create("ClangdSettings.DISABLED_WARNINGS");
}
