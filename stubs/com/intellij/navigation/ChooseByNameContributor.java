// Stand-in for the host platform's ChooseByNameContributor interface.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public interface ChooseByNameContributor {
  NavigationItem @NotNull [] getItemsByName(@NotNull String name, @NotNull String pattern, @NotNull Project project,
                                            boolean includeNonProjectItems);
}
