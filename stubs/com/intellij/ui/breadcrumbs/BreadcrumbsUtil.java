// Stand-in for the host platform's BreadcrumbsUtil: breadcrumbs are the engine's, so no language has a provider.
package com.intellij.ui.breadcrumbs;

import com.intellij.lang.Language;
import org.jetbrains.annotations.Nullable;

public class BreadcrumbsUtil {
  @Nullable
  public static BreadcrumbsProvider getInfoProvider(@Nullable Language language) {
    return null;
  }
}
