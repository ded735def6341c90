// Stand-in for the platform's FileDocumentManager: a document per file, following the disk until edited.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class FileDocumentManager {
  private static final FileDocumentManager ourInstance = new FileDocumentManagerImpl();
  protected final Map<VirtualFile, Document> myDocuments = new ConcurrentHashMap<>();

  @NotNull
  public static FileDocumentManager getInstance() {
    return ourInstance;
  }

  @Nullable
  public Document getDocument(@NotNull VirtualFile file) {
    Document document = myDocuments.get(file);
    if (document != null && document.isModified() || !file.isValid() || file.isDirectory()) return document;
    // There is no file type check, so binary files get a document too; the platform returns null
    // for them.
    String text;
    try {
      text = StringUtil.convertLineSeparators(VfsUtilCore.loadText(file));
    }
    catch (IOException e) {
      return document;
    }
    if (document == null) {
      document = new Document(text);
      myDocuments.put(file, document);
    }
    else if (!text.equals(document.getText())) {
      document.setSavedText(text);
    }
    return document;
  }

  @Nullable
  public VirtualFile getFile(@NotNull Document document) {
    for (Map.Entry<VirtualFile, Document> each : myDocuments.entrySet()) {
      if (each.getValue() == document) return each.getKey();
    }
    return null;
  }

  public boolean isDocumentUnsaved(@NotNull Document document) {
    return document.isModified();
  }

  public void saveDocument(@NotNull Document document) {
    if (document.isModified()) saveDocumentAsIs(document);
  }

  public void saveDocumentAsIs(@NotNull Document document) {
    VirtualFile file = getFile(document);
    if (file == null) return;
    try {
      VfsUtil.saveText(file, document.getText());
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    document.setSavedText(document.getText());
  }

  public void saveAllDocuments() {
    for (Document each : myDocuments.values()) {
      saveDocument(each);
    }
  }
}
