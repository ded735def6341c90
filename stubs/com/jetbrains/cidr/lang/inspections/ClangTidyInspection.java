// Stand-in for the IDE's clang-tidy inspection: keeps the checks to run and whether .clang-tidy files win over them.
package com.jetbrains.cidr.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import org.jetbrains.annotations.NotNull;

public class ClangTidyInspection extends LocalInspectionTool {
  private String myClangTidyChecks = "";
  private boolean myPreferClangTidyFiles = true;

  @NotNull
  public String getClangTidyChecks() {
    return myClangTidyChecks;
  }

  public void setClangTidyChecks(@NotNull String checks) {
    myClangTidyChecks = checks;
  }

  public boolean isPreferClangTidyFilesOverIDESettings() {
    return myPreferClangTidyFiles;
  }

  public void setPreferClangTidyFilesOverIDESettings(boolean prefer) {
    myPreferClangTidyFiles = prefer;
  }
}
