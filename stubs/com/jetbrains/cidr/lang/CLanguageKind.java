// Stand-in for the IDE's C-family language kinds, with their default source extensions.
package com.jetbrains.cidr.lang;

import com.intellij.openapi.util.io.FileUtilRt;
import org.jetbrains.annotations.NotNull;

public enum CLanguageKind implements OCLanguageKind {
  C("c"), CPP("cpp"), OBJ_C("m"), OBJ_CPP("mm");

  private final String myExtension;

  CLanguageKind(@NotNull String extension) {
    myExtension = extension;
  }

  @NotNull
  @Override
  public String getDefaultSourceExtension() {
    return myExtension;
  }

  /** The kind a file name implies: .c, .m and .mm by name, everything else (headers too) C++. */
  @NotNull
  public static CLanguageKind forFileName(@NotNull String fileName) {
    String ext = FileUtilRt.getExtension(fileName);
    for (CLanguageKind each : values()) {
      if (each != CPP && each.myExtension.equals(ext)) return each;
    }
    return CPP;
  }
}
