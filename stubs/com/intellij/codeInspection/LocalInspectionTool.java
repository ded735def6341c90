// Stand-in for the host platform's LocalInspectionTool: inspections are the engine's, so the visitor finds nothing.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  public void inspectionStarted(@NotNull LocalInspectionToolSession session, boolean isOnTheFly) {
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    return new PsiElementVisitor() {};
  }

  public void inspectionFinished(@NotNull LocalInspectionToolSession session, @NotNull ProblemsHolder problemsHolder) {
  }
}
