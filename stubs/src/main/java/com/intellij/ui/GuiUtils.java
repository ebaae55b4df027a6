// Stand-in for the host platform: Swing thread helpers.
package com.intellij.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import org.jetbrains.annotations.NotNull;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

public final class GuiUtils {
  private GuiUtils() {
  }

  /** Runs the action now on the event thread, else later on it. */
  public static void invokeLaterIfNeeded(@NotNull Runnable runnable, @NotNull ModalityState modalityState) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else ApplicationManager.getApplication().invokeLater(runnable);
  }

  /** A text field whose edits Ctrl+Z undoes. */
  @NotNull
  public static JTextField createUndoableTextField() {
    JTextField field = new JTextField();
    UndoManager undoManager = new UndoManager();
    field.getDocument().addUndoableEditListener(undoManager);
    field.getInputMap().put(javax.swing.KeyStroke.getKeyStroke("control Z"), "undo");
    field.getActionMap().put("undo", new javax.swing.AbstractAction() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent e) {
        if (undoManager.canUndo()) undoManager.undo();
      }
    });
    return field;
  }
}
