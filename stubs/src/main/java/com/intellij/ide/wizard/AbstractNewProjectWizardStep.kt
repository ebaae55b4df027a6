// Stand-in for the host platform: a wizard step under a parent step, sharing the parent's wizard context.
package com.intellij.ide.wizard

import com.intellij.ide.util.projectWizard.WizardContext

abstract class AbstractNewProjectWizardStep(parentStep: NewProjectWizardStep) : NewProjectWizardStep {
  override val context: WizardContext = parentStep.context
}
