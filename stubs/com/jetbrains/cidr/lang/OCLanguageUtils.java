// Stand-in for the IDE's language helpers: the one C-family language and the OC file behind a PSI file.
package com.jetbrains.cidr.lang;

import com.intellij.lang.Language;
import com.intellij.psi.PsiFile;
import com.jetbrains.cidr.lang.psi.OCFile;
import com.jetbrains.cidr.lang.psi.OCPsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OCLanguageUtils {
  private static final Language ourLanguage = new Language("ObjectiveC") {};

  @NotNull
  public static Language getConfigLanguage() {
    return ourLanguage;
  }

  @NotNull
  public static Language getSlowLanguage() {
    return ourLanguage;
  }

  @Nullable
  public static OCFile tryGetOCFile(@Nullable PsiFile file) {
    return file instanceof OCPsiFile ? ((OCPsiFile)file).getOCFile() : null;
  }
}
