// Stand-in for the platform's DefaultPluginDescriptor.
package com.intellij.openapi.extensions;

import org.jetbrains.annotations.NotNull;

public class DefaultPluginDescriptor {
  /**
   * Both arguments are dropped in this stub, while the platform's descriptor keeps them as the
   * plugin's id and class loader.
   */
  public DefaultPluginDescriptor(@NotNull PluginId pluginId, @NotNull ClassLoader classLoader) {
  }
}
