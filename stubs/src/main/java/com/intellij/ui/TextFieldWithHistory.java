// Stand-in for the host platform: an editable combo box whose drop-down holds the texts entered before.
package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import java.util.List;

public class TextFieldWithHistory extends JComboBox<String> {
  private int myHistorySize = 5;

  public TextFieldWithHistory() {
    setEditable(true);
  }

  @NotNull
  public JTextField getTextEditor() {
    return (JTextField)getEditor().getEditorComponent();
  }

  @NotNull
  public String getText() {
    return getTextEditor().getText();
  }

  public void setText(@NotNull String text) {
    getTextEditor().setText(text);
  }

  public void setHistorySize(int historySize) {
    myHistorySize = historySize;
  }

  /** The items of the drop-down: the first history size texts; the text typed stays. */
  public void setHistory(@NotNull List<String> history) {
    String text = getText();
    removeAllItems();
    for (int i = 0; i < history.size() && i < myHistorySize; i++) addItem(history.get(i));
    setText(text);
  }

  public void addDocumentListener(@NotNull DocumentListener listener) {
    getTextEditor().getDocument().addDocumentListener(listener);
  }

  public void removeDocumentListener(@NotNull DocumentListener listener) {
    getTextEditor().getDocument().removeDocumentListener(listener);
  }
}
