// Working replacement for the platform's FileUtilRt.
package com.intellij.openapi.util.io;

import com.intellij.openapi.util.SystemInfo;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtilRt {
  public static boolean extensionEquals(@NotNull String fileName, @NotNull String extension) {
    String actual = getExtension(fileName);
    return SystemInfo.isFileSystemCaseSensitive ? actual.equals(extension) : actual.equalsIgnoreCase(extension);
  }

  @NotNull
  public static String getExtension(@NotNull String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1);
  }

  @NotNull
  public static String getNameWithoutExtension(@NotNull String name) {
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  @NotNull
  public static String toSystemIndependentName(@NotNull String path) {
    return path.replace('\\', '/');
  }

  @NotNull
  public static File createTempFile(@NotNull File dir, @NotNull String prefix, @Nullable String suffix) throws IOException {
    dir.mkdirs();
    return File.createTempFile(prefix, suffix, dir);
  }

  @NotNull
  public static String loadFile(@NotNull File file) throws IOException {
    return loadFile(file, StandardCharsets.UTF_8);
  }

  @NotNull
  public static String loadFile(@NotNull File file, @NotNull Charset charset) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), charset);
  }

  public static boolean delete(@NotNull File file) {
    File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
    if (children != null) {
      for (File each : children) {
        delete(each);
      }
    }
    try {
      Files.deleteIfExists(file.toPath());
      return true;
    }
    catch (IOException e) {
      return false;
    }
  }
}
