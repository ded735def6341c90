// Working replacement for the platform's FileUtil: path comparison, relative paths, Ant patterns.
package com.intellij.openapi.util.io;

import com.intellij.openapi.util.SystemInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil extends FileUtilRt {
  @NotNull
  private static String key(@NotNull File file) {
    String path = file.toPath().toAbsolutePath().normalize().toString();
    return SystemInfo.isFileSystemCaseSensitive ? path : path.toLowerCase();
  }

  public static boolean filesEqual(@Nullable File file1, @Nullable File file2) {
    return file1 == null || file2 == null ? file1 == file2 : key(file1).equals(key(file2));
  }

  public static int fileHashCode(@Nullable File file) {
    return file == null ? 0 : key(file).hashCode();
  }

  public static boolean isAncestor(@NotNull File ancestor, @NotNull File file, boolean strict) {
    String ancestorPath = key(ancestor);
    String path = key(file);
    if (path.equals(ancestorPath)) return !strict;
    return path.startsWith(ancestorPath.endsWith(File.separator) ? ancestorPath : ancestorPath + File.separator);
  }

  @NotNull
  public static String getRelativePath(@NotNull File base, @NotNull File file) {
    return base.toPath().toAbsolutePath().normalize().relativize(file.toPath().toAbsolutePath().normalize()).toString();
  }

  @NotNull
  public static String toCanonicalPath(@NotNull String path) {
    return toSystemIndependentName(Paths.get(path).normalize().toString());
  }

  public static boolean exists(@Nullable String path) {
    return path != null && new File(path).exists();
  }

  public static boolean createDirectory(@NotNull File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static boolean createIfDoesntExist(@NotNull File file) {
    if (file.exists()) return true;
    try {
      createDirectory(file.getAbsoluteFile().getParentFile());
      return file.createNewFile();
    }
    catch (IOException e) {
      return false;
    }
  }

  /** Ant pattern to regexp: '**' + '/' spans directories, '*' and '?' stay within a name, a trailing '/' or '/**' takes all below. */
  @NotNull
  public static String convertAntToRegexp(@NotNull String antPattern) {
    String pattern = toSystemIndependentName(antPattern).replaceFirst("^/", "").replaceFirst("/$", "/**");
    if (pattern.equals("**")) return ".*";
    StringBuilder result = new StringBuilder();
    Matcher matcher = Pattern.compile("\\*\\*/|/\\*\\*$|\\*+|.").matcher(pattern);
    while (matcher.find()) {
      String token = matcher.group();
      result.append(token.equals("**/") ? "(?:[^/]+/)*" : token.equals("/**") ? "(?:/.*)?" : token.startsWith("*") ? "[^/]*" :
                    token.equals("?") ? "[^/]" : token.matches("[\\w/-]") ? token : Pattern.quote(token));
    }
    return result.toString();
  }
}
