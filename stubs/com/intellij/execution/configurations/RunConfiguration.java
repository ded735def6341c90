// Stand-in for the host platform's RunConfiguration interface: a named run configuration.
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;

public interface RunConfiguration {
  @NotNull
  String getName();

  void setName(@NotNull String name);
}
