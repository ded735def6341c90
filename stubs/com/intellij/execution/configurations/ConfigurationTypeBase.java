// Stand-in for the host platform's ConfigurationTypeBase: a run configuration type keeping its factories.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ConfigurationTypeBase {
  private final List<ConfigurationFactory> myFactories = new ArrayList<>();

  /**
   * Drops id, name, description and icon, which the platform's class keeps.
   */
  protected ConfigurationTypeBase(@NotNull String id, @NotNull String displayName, @Nullable String description, @Nullable Icon icon) {
  }

  protected void addFactory(@NotNull ConfigurationFactory factory) {
    myFactories.add(factory);
  }

  public ConfigurationFactory @NotNull [] getConfigurationFactories() {
    return myFactories.toArray(new ConfigurationFactory[0]);
  }
}
