// Stand-in for the host platform: listens to the changes of every document at once.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EditorEventMulticaster {
  private final List<DocumentListener> myDocumentListeners = new CopyOnWriteArrayList<>();

  /** The listener hears every document's changes until the parent is disposed. */
  public void addDocumentListener(@NotNull DocumentListener listener, @NotNull Disposable parentDisposable) {
    myDocumentListeners.add(listener);
    Disposer.register(parentDisposable, () -> myDocumentListeners.remove(listener));
  }

  /** Called by a document after it changed. */
  public void documentChanged(@NotNull DocumentEvent event) {
    for (DocumentListener listener : myDocumentListeners) listener.documentChanged(event);
  }
}
