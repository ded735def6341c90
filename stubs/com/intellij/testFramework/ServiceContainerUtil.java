// Stand-in for the platform's ServiceContainerUtil: registers components on the project, which answers them back.
package com.intellij.testFramework;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class ServiceContainerUtil {
  public static <T> void registerComponentImplementation(@NotNull Project project, @NotNull Class<T> iface, @NotNull Class<? extends T> impl) {
    project.registerComponentImplementation(iface, impl);
  }

  public static <T> void registerComponentInstance(@NotNull Project project, @NotNull Class<T> iface, @NotNull T instance) {
    project.registerComponentInstance(iface, instance);
  }
}
