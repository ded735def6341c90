// Stand-in for the platform's EditorFactory: keeps the editors not yet released.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();
  private final List<Editor> myEditors = new CopyOnWriteArrayList<>();

  @NotNull
  public static EditorFactory getInstance() {
    return ourInstance;
  }

  @NotNull
  public Editor createEditor(@NotNull Document document, @Nullable Project project) {
    Editor editor = new Editor(document);
    myEditors.add(editor);
    return editor;
  }

  public void releaseEditor(@NotNull Editor editor) {
    myEditors.remove(editor);
  }

  public Editor @NotNull [] getAllEditors() {
    return myEditors.toArray(new Editor[0]);
  }
}
