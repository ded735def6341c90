// Stand-in for the platform's FileDocumentManagerImpl: can drop unsaved edits.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;

public class FileDocumentManagerImpl extends FileDocumentManager {
  public void dropAllUnsavedDocuments() {
    myDocuments.values().removeIf(Document::isModified);
  }
}
