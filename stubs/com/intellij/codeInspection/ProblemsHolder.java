// Stand-in for the host platform's ProblemsHolder: keeps the problems registered with it.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;
import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class ProblemsHolder {
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
  }

  public void registerProblem(@NotNull ProblemDescriptor problem) {
    myProblems.add(problem);
  }

  @NotNull
  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }
}
