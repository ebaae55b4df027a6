// Stand-in for the host platform: creates documents and editors.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class EditorFactory {
  /**
   * There is one static instance here, where the platform provides the factory as an application
   * service.
   */
  private static final EditorFactory INSTANCE = new EditorFactory();

  private final List<Editor> myEditors = new ArrayList<>();
  private final com.intellij.openapi.editor.event.EditorEventMulticaster myEventMulticaster = new com.intellij.openapi.editor.event.EditorEventMulticaster();

  @NotNull
  public com.intellij.openapi.editor.event.EditorEventMulticaster getEventMulticaster() {
    return myEventMulticaster;
  }

  @NotNull
  public static EditorFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public synchronized Editor createEditor(@NotNull Document document, @Nullable Project project) {
    Editor editor = new EditorImpl(document, project, false);
    myEditors.add(editor);
    return editor;
  }

  public synchronized void releaseEditor(@NotNull Editor editor) {
    myEditors.remove(editor);
    if (editor instanceof EditorImpl) ((EditorImpl)editor).release();
  }

  @NotNull
  public synchronized Editor[] getEditors(@NotNull Document document) {
    return myEditors.stream().filter(e -> e.getDocument() == document).toArray(Editor[]::new);
  }
}
