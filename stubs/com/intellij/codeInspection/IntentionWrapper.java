// Stand-in for the host platform's IntentionWrapper: a quick fix that carries an intention.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import org.jetbrains.annotations.NotNull;

public class IntentionWrapper implements LocalQuickFix {
  private final IntentionAction myAction;

  public IntentionWrapper(@NotNull IntentionAction action) {
    myAction = action;
  }

  @NotNull
  public IntentionAction getAction() {
    return myAction;
  }
}
