// Stand-in for the IDE's C-family usage target provider: targets need resolve (engine), so there are none.
package com.jetbrains.cidr.lang.search.usages;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.intellij.usages.UsageTarget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OCUsageTargetProvider {
  public UsageTarget @Nullable [] getTargets(@NotNull Editor editor, @NotNull PsiFile file) {
    return null;
  }
}
