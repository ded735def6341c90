// Working replacement for the platform's FileUtil: path comparison, relative paths, Ant patterns, copying and writing.
package com.intellij.openapi.util.io;

import com.intellij.openapi.util.SystemInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;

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

  @Nullable
  public static String getRelativePath(@NotNull File base, @NotNull File file) {
    Path basePath = base.toPath().toAbsolutePath().normalize();
    Path filePath = file.toPath().toAbsolutePath().normalize();
    if (!basePath.getRoot().equals(filePath.getRoot())) return null;
    return basePath.relativize(filePath).toString();
  }

  @NotNull
  public static String toCanonicalPath(@NotNull String path) {
    String independent = toSystemIndependentName(path);
    Deque<String> parts = new ArrayDeque<>();
    for (String each : independent.split("/")) {
      if (each.isEmpty() || each.equals(".")) continue;
      if (each.equals("..") && !parts.isEmpty() && !parts.peekLast().equals("..")) {
        parts.removeLast();
      }
      else {
        parts.addLast(each);
      }
    }
    String joined = String.join("/", parts);
    return independent.startsWith("/") ? "/" + joined : joined;
  }

  public static boolean exists(@Nullable String path) {
    return path != null && new File(path).exists();
  }

  public static boolean createDirectory(@NotNull File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static boolean createParentDirs(@NotNull File file) {
    File parent = file.getParentFile();
    return parent == null || createDirectory(parent);
  }

  public static boolean createIfDoesntExist(@NotNull File file) {
    if (file.exists()) return true;
    try {
      return createParentDirs(file) && file.createNewFile();
    }
    catch (IOException e) {
      return false;
    }
  }

  public static void copy(@NotNull File from, @NotNull File to) throws IOException {
    createParentDirs(to);
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
  }

  /**
   * Ant pattern to regexp: '**' + '/' spans any directories, '*' and '?' stay within one name, a trailing '/' or
   * '**' matches the directory and everything under it; a leading '/' is dropped.
   */
  @NotNull
  public static String convertAntToRegexp(@NotNull String antPattern) {
    String pattern = toSystemIndependentName(antPattern);
    if (pattern.startsWith("/")) pattern = pattern.substring(1);
    if (pattern.endsWith("/")) pattern += "**";
    StringBuilder result = new StringBuilder();
    int i = 0;
    while (i < pattern.length()) {
      char c = pattern.charAt(i);
      boolean atNameStart = i == 0 || pattern.charAt(i - 1) == '/';
      if (pattern.startsWith("**", i) && atNameStart && (i + 2 == pattern.length() || pattern.charAt(i + 2) == '/')) {
        boolean last = i + 2 == pattern.length();
        if (last && result.length() > 0) {
          result.setLength(result.length() - 1);
          result.append("(?:/.*)?");
        }
        else {
          result.append(last ? ".*" : "(?:[^/]+/)*");
        }
        i += last ? 2 : 3;
        continue;
      }
      if (c == '*') {
        while (i + 1 < pattern.length() && pattern.charAt(i + 1) == '*') i++;
        result.append("[^/]*");
      }
      else if (c == '?') {
        result.append("[^/]");
      }
      else if (Character.isLetterOrDigit(c) || c == '/' || c == '_' || c == '-') {
        result.append(c);
      }
      else {
        result.append('\\').append(c);
      }
      i++;
    }
    return result.toString();
  }
}
