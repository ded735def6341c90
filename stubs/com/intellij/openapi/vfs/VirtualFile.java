// Stand-in for the platform's VirtualFile: wraps a file on disk; writes, creations and deletions publish VFS events.
package com.intellij.openapi.vfs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  private final File myFile;
  private final String myPath;

  VirtualFile(@NotNull File file) {
    myFile = file;
    myPath = FileUtil.toSystemIndependentName(file.getPath());
  }

  @NotNull
  public String getPath() {
    return myPath;
  }

  @NotNull
  public String getUrl() {
    return VfsUtilCore.pathToUrl(myPath);
  }

  @NotNull
  public String getName() {
    return myFile.getName();
  }

  @NotNull
  public Path toNioPath() {
    return myFile.toPath();
  }

  @Nullable
  public VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : LocalFileSystem.getInstance().get(parent);
  }

  public VirtualFile @NotNull [] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    Arrays.sort(files);
    return Arrays.stream(files).map(each -> LocalFileSystem.getInstance().get(each)).toArray(VirtualFile[]::new);
  }

  @Nullable
  public VirtualFile findChild(@NotNull String name) {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myFile, name));
  }

  @Nullable
  public VirtualFile findFileByRelativePath(@NotNull String relativePath) {
    VirtualFile result = this;
    for (String each : relativePath.replace('\\', '/').split("/")) {
      if (each.isEmpty() || each.equals(".")) continue;
      result = each.equals("..") ? result.getParent() : result.findChild(each);
      if (result == null) return null;
    }
    return result;
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  public boolean isValid() {
    return Files.exists(myFile.toPath(), LinkOption.NOFOLLOW_LINKS);
  }

  public boolean is(@NotNull VFileProperty property) {
    return Files.isSymbolicLink(myFile.toPath());
  }

  public byte @NotNull [] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  /**
   * No write-action check here; the platform asserts write access before it changes, creates or
   * deletes a file.
   */
  public void setBinaryContent(byte @NotNull [] content) throws IOException {
    change(myPath, () -> Files.write(myFile.toPath(), content));
  }

  @NotNull
  public VirtualFile createChildData(@Nullable Object requestor, @NotNull String name) throws IOException {
    File child = new File(myFile, name);
    change(FileUtil.toSystemIndependentName(child.getPath()), () -> Files.createFile(child.toPath()));
    return LocalFileSystem.getInstance().get(child);
  }

  @NotNull
  public VirtualFile findOrCreateChildData(@Nullable Object requestor, @NotNull String name) throws IOException {
    VirtualFile existing = findChild(name);
    return existing != null ? existing : createChildData(requestor, name);
  }

  public void delete(@Nullable Object requestor) throws IOException {
    change(myPath, () -> {
      if (!FileUtil.delete(myFile)) throw new IOException("Cannot delete " + myPath);
    });
  }

  /**
   * Does nothing here; the platform re-reads the file's state from disk.
   */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  /**
   * Each change sends one plain VFileEvent holding only the path, synchronously around the disk
   * operation; the platform sends distinct content-change, create and delete events.
   */
  private static void change(@NotNull String path, @NotNull ThrowableRunnable<IOException> action) throws IOException {
    List<VFileEvent> events = Collections.singletonList(new VFileEvent(path));
    BulkFileListener publisher = ApplicationManager.getApplication().getMessageBus().syncPublisher(VirtualFileManager.VFS_CHANGES);
    publisher.before(events);
    action.run();
    publisher.after(events);
  }

  @Override
  public String toString() {
    return "file://" + myPath;
  }
}
