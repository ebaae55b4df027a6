/*
 * Lets the user choose the project's Go SDK from a combo and shows its version. Changes are
 * detected by comparing home paths of the chosen and the stored SDK; apply stores only that home
 * path, or null for GoSdk.NULL, in GoSdkService. The combo is disposed with the page's UI, after
 * which the null checks make isModified, apply and reset do nothing.
 */
package com.selradex.configuration;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GOROOT page: picks the Go SDK of the project.
 */
public class GoSdkConfigurable implements SearchableConfigurable {
  public static final String ID = "go.sdk";
  @NotNull private final Project myProject;
  private final boolean myDialogMode;
  @Nullable private GoSdkChooserCombo myCombo;
  @Nullable private JBLabel myVersionLabel;

  public GoSdkConfigurable(@NotNull Project project) {
    this(project, false);
  }

  public GoSdkConfigurable(@NotNull Project project, boolean dialogMode) {
    myProject = project;
    myDialogMode = dialogMode;
  }

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @Override
  public String getDisplayName() {
    return "GOROOT";
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    GoSdk current = GoSdkService.getInstance(myProject).getSdk(null);
    // GoSdk.NULL marks that no SDK is stored, in which case the combo is built without an initial
    // SDK.
    myCombo = current != GoSdk.NULL ? new GoSdkChooserCombo(current) : new GoSdkChooserCombo();
    myVersionLabel = new JBLabel();
    myCombo.addChangedListener(e -> updateVersionLabel());
    // Fills the label once up front; the listener keeps it in step with later choices.
    updateVersionLabel();
    JPanel form = FormBuilder.createFormBuilder()
      .addLabeledComponent("GOROOT:", myCombo)
      .addLabeledComponent("Version:", myVersionLabel)
      .getPanel();
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(form, BorderLayout.NORTH);
    return panel;
  }

  private void updateVersionLabel() {
    if (myCombo == null || myVersionLabel == null) return;
    GoSdk sdk = myCombo.getSdk();
    // E.g. an SDK that is not valid shows its version followed by " (invalid)".
    myVersionLabel.setText(sdk == GoSdk.NULL ? "<no SDK>" : sdk.getVersion() + (sdk.isValid() ? "" : " (invalid)"));
  }

  @Override
  public boolean isModified() {
    // Comparing.equal tolerates a null home path on either side.
    return myCombo != null && !Comparing.equal(myCombo.getSdk().getHomePath(), GoSdkService.getInstance(myProject).getSdk(null).getHomePath());
  }

  @Override
  public void apply() throws ConfigurationException {
    if (myCombo == null) return;
    GoSdk sdk = myCombo.getSdk();
    // Choosing no SDK is allowed and clears the setting, but an invalid one is rejected before
    // anything is stored.
    if (sdk != GoSdk.NULL && !sdk.isValid()) {
      throw new ConfigurationException("The Go SDK at " + sdk.getHomePath() + " is not valid");
    }
    GoSdkService.getInstance(myProject).setSdkHomePath(sdk == GoSdk.NULL ? null : sdk.getHomePath());
  }

  @Override
  public void reset() {
    if (myCombo == null) return;
    myCombo.selectSdkByPath(GoSdkService.getInstance(myProject).getSdk(null).getHomePath());
    updateVersionLabel();
  }

  @Override
  public void disposeUIResources() {
    // The combo is passed to Disposer so its resources are released before the reference is
    // dropped.
    if (myCombo != null) Disposer.dispose(myCombo);
    myCombo = null;
    myVersionLabel = null;
  }
}
