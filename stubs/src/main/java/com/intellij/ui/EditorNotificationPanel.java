// Stand-in for the host platform: a banner shown above an editor: a text and action links.
package com.intellij.ui;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class EditorNotificationPanel extends JPanel {
  private final JLabel myLabel = new JLabel();
  private final List<JButton> myLinks = new ArrayList<>();

  public EditorNotificationPanel() {
    super(new FlowLayout(FlowLayout.LEFT));
    add(myLabel);
  }

  /** A banner of that kind above the editor (the stand-in draws every kind alike). */
  public EditorNotificationPanel(@org.jetbrains.annotations.Nullable com.intellij.openapi.fileEditor.FileEditor fileEditor, @NotNull Status status) {
    this();
  }

  /** The kind of a banner: its colour. */
  public enum Status {Info, Success, Warning, Error, Promo}

  public void setText(@NotNull String text) {
    myLabel.setText(text);
  }

  @NotNull
  public String getText() {
    return myLabel.getText();
  }

  @NotNull
  public JButton createActionLabel(@NotNull String text, @NotNull Runnable action) {
    JButton link = new JButton(text);
    link.setBorderPainted(false);
    link.addActionListener(e -> action.run());
    myLinks.add(link);
    add(link);
    return link;
  }

  /** The action links, in the order they were created. */
  @NotNull
  public List<JButton> getLinks() {
    return myLinks;
  }
}
