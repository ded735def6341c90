// Stand-in for the platform's VFileEvent: a change at a path.
package com.intellij.openapi.vfs.newvfs.events;

import org.jetbrains.annotations.NotNull;

/**
 * Concrete here, unlike the platform's abstract VFileEvent.
 */
public class VFileEvent {
  private final String myPath;

  public VFileEvent(@NotNull String path) {
    myPath = path;
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  @Override
  public String toString() {
    return "VFileEvent[" + myPath + "]";
  }
}
