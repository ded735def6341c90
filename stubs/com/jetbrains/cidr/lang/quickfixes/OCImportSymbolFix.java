// Stand-in for the IDE's auto-import quick fix (auto-import is the engine's; none is ever offered).
package com.jetbrains.cidr.lang.quickfixes;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class OCImportSymbolFix {
  @NotNull
  public abstract String getText();

  /** The popup title and whether it was cut short. */
  @NotNull
  public abstract Pair<String, Boolean> getText(boolean forPopup);

  @NotNull
  public abstract List<? extends AutoImportItem> getAutoImportItems();

  public interface AutoImportItem {
    void invoke(@NotNull Project project, @NotNull PsiFile file);

    @NotNull
    Pair<String, String> getTitleAndLocation();
  }
}
