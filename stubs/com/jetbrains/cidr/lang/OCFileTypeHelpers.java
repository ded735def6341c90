// Working replacement for the IDE's file type helpers: C-family sources and headers by extension.
package com.jetbrains.cidr.lang;

import com.intellij.openapi.util.io.FileUtilRt;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public final class OCFileTypeHelpers {
  private static final Set<String> ourSources = Set.of("c", "cc", "cp", "cpp", "cxx", "c++", "m", "mm", "cu");
  private static final Set<String> ourHeaders = Set.of("h", "hh", "hp", "hpp", "hxx", "h++", "inc", "inl", "ipp", "tcc", "tpp", "pch");

  public static boolean isSourceFile(@NotNull String fileName) {
    return ourSources.contains(FileUtilRt.getExtension(fileName).toLowerCase());
  }

  public static boolean isHeaderFile(@NotNull String fileName) {
    return ourHeaders.contains(FileUtilRt.getExtension(fileName).toLowerCase());
  }
}
