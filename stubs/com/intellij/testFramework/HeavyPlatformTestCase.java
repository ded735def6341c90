// Stand-in for the platform's HeavyPlatformTestCase helpers: leaked projects fail the test; there are no application caches.
package com.intellij.testFramework;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.TooManyProjectLeakedException;
import org.jetbrains.annotations.NotNull;

public final class HeavyPlatformTestCase {
  public static void reportLeakedProjects(@NotNull TooManyProjectLeakedException e) {
    throw new AssertionError("Too many projects leaked", e);
  }

  public static void cleanupApplicationCaches(@NotNull Project project) {
  }
}
