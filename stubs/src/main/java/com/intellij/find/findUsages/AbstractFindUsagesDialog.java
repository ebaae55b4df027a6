// Stand-in for the host platform: the Find Usages options dialog (real Swing check boxes, OK and Cancel, in a plain layout).
package com.intellij.find.findUsages;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;

public abstract class AbstractFindUsagesDialog {
  @NotNull private final Project myProject;
  @NotNull protected final FindUsagesOptions myFindUsagesOptions;
  private final boolean myIsSingleFile;
  private final boolean mySearchForTextOccurrencesAvailable;
  private JCheckBox myCbUsages;
  private JCheckBox myCbToSearchForTextOccurrences;
  private JPanel myPanel;
  private boolean myOk;

  protected AbstractFindUsagesDialog(@NotNull Project project, @NotNull FindUsagesOptions findUsagesOptions, boolean toShowInNewTab,
                                     boolean mustOpenInNewTab, boolean isSingleFile, boolean searchForTextOccurrencesAvailable) {
    myProject = project;
    myFindUsagesOptions = findUsagesOptions;
    myIsSingleFile = isSingleFile;
    mySearchForTextOccurrencesAvailable = searchForTextOccurrencesAvailable;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** Extra check boxes of a subclass go into the "Find" panel. */
  protected void addUsagesOptions(@NotNull JPanel optionsPanel) {
  }

  /** The dialog's content: Usages, Text occurrences, and what the subclass adds. */
  @NotNull
  public JComponent getPanel() {
    if (myPanel == null) {
      myPanel = new JPanel();
      myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
      myCbUsages = new JCheckBox("Usages", myFindUsagesOptions.isUsages);
      myPanel.add(myCbUsages);
      addUsagesOptions(myPanel);
      if (mySearchForTextOccurrencesAvailable && !myIsSingleFile) {
        myCbToSearchForTextOccurrences = new JCheckBox("Search for text occurrences", myFindUsagesOptions.isSearchForTextOccurrences);
        myPanel.add(myCbToSearchForTextOccurrences);
      }
    }
    return myPanel;
  }

  /** Copies the check boxes into the options. */
  public void calcFindUsagesOptions(@NotNull FindUsagesOptions options) {
    getPanel();
    options.isUsages = myCbUsages.isSelected();
    if (myCbToSearchForTextOccurrences != null) options.isSearchForTextOccurrences = myCbToSearchForTextOccurrences.isSelected();
  }

  @NotNull
  public final FindUsagesOptions calcFindUsagesOptions() {
    calcFindUsagesOptions(myFindUsagesOptions);
    return myFindUsagesOptions;
  }

  /** Opens the modal dialog; true on OK (which also stores the choices). Without a display nothing opens and the options stay. */
  public boolean showAndGet() {
    if (GraphicsEnvironment.isHeadless()) return false;
    JDialog dialog = new JDialog((java.awt.Frame)null, "Find Usages", true);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton ok = new JButton("Find");
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(e -> {
      myOk = true;
      dialog.dispose();
    });
    cancel.addActionListener(e -> dialog.dispose());
    buttons.add(ok);
    buttons.add(cancel);
    dialog.getContentPane().add(getPanel(), BorderLayout.CENTER);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.pack();
    myOk = false;
    dialog.setVisible(true);
    if (myOk) calcFindUsagesOptions();
    return myOk;
  }
}
