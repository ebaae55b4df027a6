// Stand-in for the host platform: the wizard step where the project's name, location and language are chosen.
package com.intellij.ide.wizard

import com.intellij.ide.util.projectWizard.WizardContext

/** [name] is the project's name, [path] the folder it is created in (the project folder is path/name). */
open class NewProjectWizardLanguageStep(
  override val context: WizardContext,
  var name: String,
  var path: String,
) : NewProjectWizardStep
