// Stand-in for the host platform: a step of the new-project wizard: its UI rows and the project setup it does.
package com.intellij.ide.wizard

import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel

interface NewProjectWizardStep {
  val context: WizardContext

  /** Adds the step's rows to the wizard page. */
  fun setupUI(builder: Panel) {}

  /** Sets up the project the wizard creates (or adds to) with the values entered in the UI. */
  fun setupProject(project: Project) {}
}
