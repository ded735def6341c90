// Stand-in for the platform's FileEditorManager: no file editors are open here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class FileEditorManager {
  @NotNull
  public static FileEditorManager getInstance(@NotNull Project project) {
    return project.getService(FileEditorManager.class);
  }

  /**
   * Does nothing; the platform closes the file's open editors.
   */
  public void closeFile(@NotNull VirtualFile file) {
  }
}
