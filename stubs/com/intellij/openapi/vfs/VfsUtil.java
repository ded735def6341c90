// Working replacement for the platform's VfsUtil: saving text, recursive walks.
package com.intellij.openapi.vfs;

import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class VfsUtil extends VfsUtilCore {
  /**
   * The ignored names are a fixed set here; the platform takes them from the IDE's ignored-files
   * setting.
   */
  private static final Set<String> IGNORED = Set.of(".git", ".hg", ".svn", "CVS", ".DS_Store", "__pycache__");

  /**
   * Always encodes as UTF-8 here; the platform uses the file's own charset.
   */
  public static void saveText(@NotNull VirtualFile file, @NotNull String text) throws IOException {
    file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
  }

  public static boolean processFileRecursivelyWithoutIgnored(@NotNull VirtualFile root, @NotNull Processor<? super VirtualFile> processor) {
    if (!processor.process(root)) return false;
    for (VirtualFile each : root.getChildren()) {
      if (IGNORED.contains(each.getName()) || each.getName().endsWith("~")) continue;
      if (!processFileRecursivelyWithoutIgnored(each, processor)) return false;
    }
    return true;
  }
}
