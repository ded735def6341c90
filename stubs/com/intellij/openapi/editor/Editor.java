// Stand-in for the platform's Editor: a document, caret and selection; no UI.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;

public class Editor extends UserDataHolderBase {
  private final Document myDocument;
  private final CaretModel myCaretModel = new CaretModel();
  private final SelectionModel mySelectionModel = new SelectionModel(myCaretModel);

  Editor(@NotNull Document document) {
    myDocument = document;
  }

  @NotNull
  public Document getDocument() {
    return myDocument;
  }

  @NotNull
  public CaretModel getCaretModel() {
    return myCaretModel;
  }

  @NotNull
  public SelectionModel getSelectionModel() {
    return mySelectionModel;
  }
}
