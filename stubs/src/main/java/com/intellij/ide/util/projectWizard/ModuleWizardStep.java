// Stand-in for the host platform: a step of the new project wizard.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

public abstract class ModuleWizardStep {
  public abstract JComponent getComponent();
}
