// Working replacement for the platform's path helpers: recursive delete.
package com.intellij.util.io;

import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;

public final class PathKt {
  public static void delete(@NotNull Path path) {
    FileUtil.delete(path.toFile());
  }
}
