// Stand-in for the host platform's TestStateStorage: a project's test states by URL; the IDE's test runner, which writes them, is absent.
package com.intellij.execution;

import com.intellij.openapi.project.Project;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public class TestStateStorage {
  private final Map<String, Object> myStates = new HashMap<>();

  @NotNull
  public static TestStateStorage getInstance(@NotNull Project project) {
    return project.getService(TestStateStorage.class);
  }

  @NotNull
  public Set<String> getKeys() {
    // Always empty; this stub never adds a state.
    return new HashSet<>(myStates.keySet());
  }

  public void removeState(@NotNull String testUrl) {
    myStates.remove(testUrl);
  }
}
