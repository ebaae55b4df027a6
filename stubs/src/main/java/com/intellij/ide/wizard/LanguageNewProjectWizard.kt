// Stand-in for the host platform: a language of the new-project wizard (newProjectWizard.language extension point).
package com.intellij.ide.wizard

import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.openapi.extensions.ExtensionPointName

interface LanguageNewProjectWizard {
  /** The language's name in the wizard's language list. */
  val name: String

  /** Where the language stands in the list (lower first). */
  val ordinal: Int
    get() = Int.MAX_VALUE

  fun isEnabled(context: WizardContext): Boolean = true

  fun createStep(parent: NewProjectWizardLanguageStep): NewProjectWizardStep

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<LanguageNewProjectWizard> = ExtensionPointName("com.intellij.newProjectWizard.language")
  }
}
