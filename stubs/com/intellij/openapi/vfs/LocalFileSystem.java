// Stand-in for the platform's LocalFileSystem: one VirtualFile per path, found only if it exists.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem ourInstance = new LocalFileSystem();
  private final Map<String, VirtualFile> myFiles = new ConcurrentHashMap<>();

  @NotNull
  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  @NotNull
  VirtualFile get(@NotNull File file) {
    File normalized = file.toPath().toAbsolutePath().normalize().toFile();
    return myFiles.computeIfAbsent(normalized.getPath(), p -> new VirtualFile(normalized));
  }

  @Nullable
  public VirtualFile findFileByIoFile(@NotNull File file) {
    VirtualFile result = get(file);
    return result.isValid() ? result : null;
  }

  @Nullable
  public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
    return findFileByIoFile(file);
  }

  @Nullable
  public VirtualFile refreshAndFindFileByNioFile(@NotNull Path file) {
    return findFileByIoFile(file.toFile());
  }

  @Nullable
  public VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }

  /**
   * Nothing is refreshed here and onFinish runs at once, even when async is true; the platform
   * refreshes the files first.
   */
  public void refreshIoFiles(@NotNull Iterable<? extends File> files, boolean async, boolean recursive, @Nullable Runnable onFinish) {
    if (onFinish != null) onFinish.run();
  }
}
