// Stand-in for the host platform's completion handler: completion is the engine's, so no lookup ever appears.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class CodeCompletionHandlerBase {
  public CodeCompletionHandlerBase(@NotNull CompletionType completionType) {
  }

  /**
   * Unlike the platform's, this starts no completion.
   */
  public void invokeCompletion(@NotNull Project project, @NotNull Editor editor, int time) {
  }
}
