// Stand-in for the host platform: a refactoring's dialog, a real Swing dialog with OK and Cancel; with no display, a scripted user fills it in and presses OK.
package com.intellij.refactoring.ui;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.BaseRefactoringProcessor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.util.function.Consumer;

public abstract class RefactoringDialog {
  @Nullable private static Consumer<JComponent> ourHeadlessUser;

  @NotNull protected final Project myProject;
  @NotNull private String myTitle = "";
  private JComponent myCenterPanel;
  private final JButton myOkButton = new JButton("Refactor");
  private final JLabel myErrorLabel = new JLabel();
  private JDialog myDialog;

  protected RefactoringDialog(@NotNull Project project, boolean canBeParent) {
    myProject = project;
  }

  /** What the user does in the dialog's panel (types, picks) where no display is; then OK is pressed. */
  public static void setHeadlessUser(@Nullable Consumer<JComponent> user) {
    ourHeadlessUser = user;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  public void setTitle(@NotNull String title) {
    myTitle = title;
  }

  @NotNull
  public String getTitle() {
    return myTitle;
  }

  @Nullable
  protected abstract JComponent createCenterPanel();

  @Nullable
  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected boolean hasPreviewButton() {
    return true;
  }

  /** Throws, with the message shown in the dialog, while OK is not allowed. */
  protected void canRun() throws ConfigurationException {
  }

  protected abstract void doAction();

  /** Enables OK as canRun allows, showing its message. */
  protected final void validateButtons() {
    try {
      canRun();
      myOkButton.setEnabled(true);
      myErrorLabel.setText("");
    }
    catch (ConfigurationException e) {
      myOkButton.setEnabled(false);
      myErrorLabel.setText(e.getMessage());
    }
  }

  /** Closes the dialog and runs the refactoring. */
  protected void invokeRefactoring(@NotNull BaseRefactoringProcessor processor) {
    if (myDialog != null) myDialog.dispose();
    processor.run();
  }

  public void show() {
    JComponent panel = myCenterPanel != null ? myCenterPanel : new JPanel();
    if (GraphicsEnvironment.isHeadless()) {
      if (ourHeadlessUser != null) ourHeadlessUser.accept(panel);
      validateButtons();
      if (myOkButton.isEnabled()) doAction();
      else System.err.println(myTitle + ": " + myErrorLabel.getText());
      return;
    }
    myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
    JButton cancel = new JButton("Cancel");
    myOkButton.addActionListener(e -> doAction());
    cancel.addActionListener(e -> myDialog.dispose());
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(myErrorLabel);
    buttons.add(myOkButton);
    buttons.add(cancel);
    myDialog.getContentPane().add(panel, BorderLayout.CENTER);
    myDialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    myDialog.pack();
    validateButtons();
    myDialog.setVisible(true);
  }
}
