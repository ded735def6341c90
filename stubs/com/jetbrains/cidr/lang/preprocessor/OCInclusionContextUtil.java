// Stand-in for the IDE's inclusion context helpers: keeps the configuration a user picked for a file.
package com.jetbrains.cidr.lang.preprocessor;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.workspace.OCResolveConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OCInclusionContextUtil {
  private static final Key<OCResolveConfiguration> SELECTED_CONFIGURATION = Key.create("OCInclusionContextUtil.SELECTED_CONFIGURATION");

  public static void setUserSelectedConfiguration(@NotNull PsiFile file, @Nullable OCResolveConfiguration configuration) {
    file.getViewProvider().getVirtualFile().putUserData(SELECTED_CONFIGURATION, configuration);
  }

  @Nullable
  public static OCResolveConfiguration getUserSelectedConfiguration(@NotNull PsiFile file) {
    return file.getViewProvider().getVirtualFile().getUserData(SELECTED_CONFIGURATION);
  }
}
