/*
 * Adds Go as a language in the new-project wizard, available only when PlatformUtils reports IDEA
 * Ultimate. Its step places the peer's settings panel in the wizard. When the project is created,
 * the step builds a module from that same peer.
 */
package com.selradex.project

import com.selradex.vgo.wizard.VgoModuleBuilder
import com.selradex.vgo.wizard.VgoProjectGeneratorPeer
import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.ide.wizard.AbstractNewProjectWizardStep
import com.intellij.ide.wizard.LanguageNewProjectWizard
import com.intellij.ide.wizard.NewProjectWizardLanguageStep
import com.intellij.ide.wizard.setupProjectFromBuilder
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel
import com.intellij.util.PlatformUtils

class GoNewProjectWizard : LanguageNewProjectWizard {
  override val name: String = "Go"
  override val ordinal: Int = 900

  override fun isEnabled(context: WizardContext): Boolean = PlatformUtils.isIdeaUltimate()

  override fun createStep(parent: NewProjectWizardLanguageStep): Step = Step(parent)

  class Step(val parent: NewProjectWizardLanguageStep) : AbstractNewProjectWizardStep(parent) {
    // A single peer instance backs both the settings panel and the module builder, so values
    // entered in the UI reach setupProject.
    private val peer = VgoProjectGeneratorPeer(true)

    override fun setupUI(builder: Panel) {
      builder.row {
        // The panel is tied to the wizard's disposable, so it is disposed together with the
        // wizard.
        cell(peer.createSettingsPanel(context.disposable, null))
      }
    }

    override fun setupProject(project: Project) {
      val moduleBuilder = VgoModuleBuilder(peer, context.isCreatingNewProject)
      moduleBuilder.setName(parent.name)
      // The content root is a subfolder named after the project inside the chosen path, for
      // example path /work and name demo give /work/demo.
      moduleBuilder.setContentEntryPath("${parent.path}/${parent.name}")
      setupProjectFromBuilder(project, moduleBuilder)
    }
  }
}
