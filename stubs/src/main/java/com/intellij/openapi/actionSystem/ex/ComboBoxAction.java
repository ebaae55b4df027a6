// Stand-in for the host platform: a toolbar action shown as a combo button; a click opens the popup of its action group.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ComboBoxAction extends AnAction {
  protected ComboBoxAction() {
  }

  /** The combo itself does nothing: its popup's actions do. */
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }

  @NotNull
  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

  /** A button with the presentation's text; a click shows the popup of the group's actions. */
  public JComponent createCustomComponent(@NotNull Presentation presentation) {
    JButton button = new JButton(presentation.getText());
    button.addActionListener(e -> {
      JPopupMenu menu = new JPopupMenu();
      for (AnAction action : createPopupActionGroup(button).getChildren(null)) {
        JMenuItem item = new JMenuItem(action.getTemplateText());
        DataContext context = dataId -> null;
        item.addActionListener(a -> action.actionPerformed(AnActionEvent.createFromDataContext("ComboBoxPopup", null, context)));
        menu.add(item);
      }
      menu.show(button, 0, button.getHeight());
    });
    return button;
  }
}
