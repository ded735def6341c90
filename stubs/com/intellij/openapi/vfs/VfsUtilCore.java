// Working replacement for the platform's VfsUtilCore: path, URL and ancestry helpers.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class VfsUtilCore {
  private static final String SEPARATOR = "://";

  @NotNull
  public static String urlToPath(@Nullable String url) {
    if (url == null) return "";
    int index = url.indexOf(SEPARATOR);
    return index < 0 ? url : url.substring(index + SEPARATOR.length());
  }

  @NotNull
  public static String pathToUrl(@NotNull String path) {
    return LocalFileSystem.PROTOCOL + SEPARATOR + path;
  }

  @NotNull
  public static File virtualToIoFile(@NotNull VirtualFile file) {
    return new File(file.getPath());
  }

  @NotNull
  public static List<File> virtualToIoFiles(@NotNull Collection<? extends VirtualFile> files) {
    return files.stream().map(VfsUtilCore::virtualToIoFile).collect(Collectors.toList());
  }

  public static boolean isAncestor(@NotNull VirtualFile ancestor, @NotNull VirtualFile file, boolean strict) {
    String ancestorPath = ancestor.getPath();
    String path = file.getPath();
    if (path.equals(ancestorPath)) return !strict;
    return path.startsWith(ancestorPath.endsWith("/") ? ancestorPath : ancestorPath + "/");
  }

  @Nullable
  public static String getRelativePath(@NotNull VirtualFile file, @NotNull VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    String relative = file.getPath().substring(ancestor.getPath().length());
    if (relative.startsWith("/")) relative = relative.substring(1);
    return relative.replace('/', separator);
  }

  @Nullable
  public static VirtualFile findRelativeFile(@Nullable VirtualFile base, String @NotNull ... path) {
    return base == null ? null : base.findFileByRelativePath(String.join("/", path));
  }

  /**
   * Always decodes as UTF-8 here; the platform uses the file's own charset.
   */
  @NotNull
  public static String loadText(@NotNull VirtualFile file) throws IOException {
    return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
  }
}
