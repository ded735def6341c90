// Stand-in for the IDE's C-family file type.
package com.jetbrains.cidr.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

public final class OCFileType extends LanguageFileType {
  public static final OCFileType INSTANCE = new OCFileType();

  private OCFileType() {
    super(OCLanguageUtils.getConfigLanguage());
  }

  @NotNull
  @Override
  public String getName() {
    return "ObjectiveC";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return CLanguageKind.CPP.getDefaultSourceExtension();
  }
}
