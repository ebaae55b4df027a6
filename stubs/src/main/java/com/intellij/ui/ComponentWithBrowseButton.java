// Stand-in for the host platform: a component with a browse button to its right.
package com.intellij.ui;

import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ComponentWithBrowseButton<C extends JComponent> extends JPanel implements Disposable {
  @NotNull private final C myComponent;
  @NotNull private final JButton myBrowseButton = new JButton("...");

  public ComponentWithBrowseButton(@NotNull C component, ActionListener browseActionListener) {
    super(new BorderLayout(2, 0));
    myComponent = component;
    add(myComponent, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
    myBrowseButton.setToolTipText("Browse");
    // No Shift+Enter shortcut clicks the browse button here, unlike the platform's component,
    // which binds one on the child component.
    if (browseActionListener != null) myBrowseButton.addActionListener(browseActionListener);
  }

  @NotNull
  public C getChildComponent() {
    return myComponent;
  }

  @NotNull
  public JButton getButton() {
    return myBrowseButton;
  }

  public void addActionListener(@NotNull ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }

  public void removeActionListener(@NotNull ActionListener listener) {
    myBrowseButton.removeActionListener(listener);
  }

  @Override
  public void dispose() {
    for (ActionListener listener : myBrowseButton.getActionListeners()) myBrowseButton.removeActionListener(listener);
  }
}
