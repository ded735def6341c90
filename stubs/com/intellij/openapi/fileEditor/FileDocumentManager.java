// Stand-in for the platform's FileDocumentManager: one document per file, loaded from and saved to the disk.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManagerImpl();

  @NotNull
  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  @Nullable
  public abstract Document getDocument(@NotNull VirtualFile file);

  @Nullable
  public abstract VirtualFile getFile(@NotNull Document document);

  public abstract boolean isDocumentUnsaved(@NotNull Document document);

  public abstract void saveDocument(@NotNull Document document);

  public abstract void saveDocumentAsIs(@NotNull Document document);

  public abstract void saveAllDocuments();
}
