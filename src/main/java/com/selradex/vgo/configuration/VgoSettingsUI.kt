/*
 * Builds the project settings panel for Go module integration with the Kotlin UI DSL, binding each
 * control to VgoProjectSettings or to the application-wide VgoSettings. getComponent must run
 * first, because it creates the panel that reset, isModified and apply delegate to; those three
 * ignore their settings argument and work only through the panel's bindings. The
 * dependency-download combo box maps a global flag and a nullable per-project flag onto four enum
 * states. Saving a state that turns downloads on routes the writes through
 * GoLibrariesUtil.updateLibraries.
 */
package com.selradex.vgo.configuration

import com.selradex.GoLibrariesUtil
import com.selradex.i18n.GoBundle
import com.intellij.ide.BrowserUtil
import com.intellij.ide.DataManager
import com.intellij.openapi.externalSystem.service.settings.ExternalSystemGroupConfigurable
import com.intellij.openapi.options.ConfigurableUi
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.RootsChangeRescanningInfo
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.ContextHelpLabel
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected
import com.intellij.util.ui.JBUI
import java.awt.Component
import javax.swing.AbstractButton
import javax.swing.JComponent

class VgoSettingsUI(
  private val project: Project,
  private val myDialogMode: Boolean
) : ConfigurableUi<VgoProjectSettings> {
  private val projectSettings: VgoProjectSettings = VgoProjectSettings.getInstance(project)

  private val globalSettings: VgoSettings = VgoSettings.getInstance()
  /**
   * Assigned only in getComponent, so calling reset, isModified or apply before it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var panel: DialogPanel

  override fun reset(settings: VgoProjectSettings) {
    panel.reset()
  }

  override fun isModified(settings: VgoProjectSettings): Boolean {
    return panel.isModified()
  }

  override fun apply(settings: VgoProjectSettings) {
    panel.apply()
  }

  override fun getComponent(): JComponent {
    panel = panel {
      // Declared ahead of the rows so the indented group can be enabled from it and the help link
      // can use its component as the data-context source.
      lateinit var isIntegrationEnabled: Cell<AbstractButton>
      row {
        isIntegrationEnabled = checkBox(GoBundle.message("go.settings.modules.enable.integration.checkbox"))
          .bindSelected(projectSettings::isIntegrationEnabled, projectSettings::setIntegrationEnabled)
      }

      indent {
        row(GoBundle.message("go.settings.modules.environment.label")) {
          cell(VgoEnvironmentVariablesField())
            .align(AlignX.FILL)
            .comment(GoBundle.message("go.settings.modules.environment.context.help"))
            .bindEnvs()
        }
        row {
          checkBox(GoBundle.message("go.settings.modules.vendoring.checkbox"))
            .gap(RightGap.SMALL)
            .bindSelected(projectSettings::isAutoVendoringMode, projectSettings::setAutoVendoringMode)
          cell(createContextHelpLabel())
        }
        row {
          label(GoBundle.message("go.settings.modules.automatic.dependencies.download.label"))
            .gap(RightGap.SMALL)
          comboBox(DownloadSettingsState.values().toList())
            .gap(RightGap.SMALL)
            .bindItem(::loadDownloadSettingsState, ::saveDownloadSettingsState)
          cell(ContextHelpLabel.createWithLink(
            null,
            GoBundle.message("go.settings.modules.automatic.dependencies.download.checkbox.tooltip"),
            GoBundle.message("go.settings.modules.automatic.dependencies.download.checkbox.link")) {
            showBuildToolsSettingsPage(isIntegrationEnabled.component)
          })
        }
      }.enabledIf(isIntegrationEnabled.selected)
    }

    // Only dialog mode gets a fixed preferred size of 400 by 250, scaled by JBUI for the screen.
    if (myDialogMode) {
      panel.preferredSize = JBUI.size(400, 250)
    }
    return panel
  }

  /**
   * Binds the field's envs to projectSettings.gogetEnv in both directions, and also calls the
   * field's commitEdit whenever the panel is applied.
   */
  private fun Cell<VgoEnvironmentVariablesField>.bindEnvs() {
    bind(
      { field -> field.envs },
      { field, value -> field.envs = value },
      MutableProperty(
        getter = { projectSettings.gogetEnv },
        setter = { value -> projectSettings.gogetEnv = value }
      )
    )
    onApply {
      component.commitEdit()
    }
  }

  private fun showBuildToolsSettingsPage(component: Component) {
    // Looks for a Settings dialog through the data context of the clicked component and tries to
    // select the external-system group page in it. The result is true only when that selection is
    // not rejected. No Settings, a null selection or an IllegalStateException all give false, and
    // a new settings dialog is then opened on that page.
    val hasModalSettingsDialog = try {
      val settings = Settings.KEY.getData(DataManager.getInstance().getDataContext(component))
      settings?.let {
        val configurable = it.find(ExternalSystemGroupConfigurable::class.java)
        val selected = it.select(configurable)
        selected?.isRejected == false
      } ?: false
    } catch (e: IllegalStateException) {
      false
    }

    if (!hasModalSettingsDialog) {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, ExternalSystemGroupConfigurable::class.java)
    }
  }

  private fun saveDownloadSettingsState(state: DownloadSettingsState?) {
    // A null item from the combo box changes nothing.
    if (state == null) return

    val runnable = {
      globalSettings.setAutomaticDependenciesDownloadGloballyEnabled(state.globallyEnabled)
      projectSettings.setAutomaticDependenciesDownloadEnabled(state.projectEnabled)
    }

    // The previous state is read from the stored flags before any write. Only an off-to-on change,
    // such as DISABLE_GLOBALLY to ENABLE_ONLY_FOR_THIS_PROJECT, runs the writes inside
    // updateLibraries with NO_RESCAN_NEEDED; every other change writes directly.
    if (!loadDownloadSettingsState().enabled && state.enabled) {
      GoLibrariesUtil.updateLibraries(project, RootsChangeRescanningInfo.NO_RESCAN_NEEDED, runnable, null)
    } else {
      runnable()
    }
  }

  /**
   * Global true with a project value of false gives DISABLE_ONLY_FOR_THIS_PROJECT, and global true
   * with true or null gives ENABLE_GLOBALLY. Global false with true gives
   * ENABLE_ONLY_FOR_THIS_PROJECT, and anything else gives DISABLE_GLOBALLY. For example, global
   * true with project true reads as ENABLE_GLOBALLY, and saving it back stores a project value of
   * null.
   */
  private fun loadDownloadSettingsState(): DownloadSettingsState {
    val isEnabledGlobally = globalSettings.isAutomaticDependenciesDownloadGloballyEnabled
    val isEnabledForProject = projectSettings.isAutomaticDependenciesDownloadEnabled

    return when {
      isEnabledGlobally -> {
        if (isEnabledForProject == false) DownloadSettingsState.DISABLE_ONLY_FOR_THIS_PROJECT
        else DownloadSettingsState.ENABLE_GLOBALLY
      }
      else -> {
        if (isEnabledForProject == true) DownloadSettingsState.ENABLE_ONLY_FOR_THIS_PROJECT
        else DownloadSettingsState.DISABLE_GLOBALLY
      }
    }
  }

  /**
   * Each state holds the exact pair that saveDownloadSettingsState writes, where a null
   * projectEnabled leaves the project to follow the global flag.
   */
  private enum class DownloadSettingsState(
    val globallyEnabled: Boolean,
    val projectEnabled: Boolean?,
    val messageKey: String
  ) {
    ENABLE_GLOBALLY(true, null, "go.settings.modules.automatic.dependencies.download.enable.for.all"),
    DISABLE_GLOBALLY(false, null, "go.settings.modules.automatic.dependencies.download.disable.for.all"),
    ENABLE_ONLY_FOR_THIS_PROJECT(false, true, "go.settings.modules.automatic.dependencies.download.enable.for.current.project"),
    DISABLE_ONLY_FOR_THIS_PROJECT(true, false, "go.settings.modules.automatic.dependencies.download.disable.for.current.project");

    /**
     * The project value wins when present, so ENABLE_ONLY_FOR_THIS_PROJECT is enabled even though
     * its global flag is false.
     */
    val enabled: Boolean
      get() = projectEnabled ?: globallyEnabled

    /**
     * The combo box shows this localized text as the item label.
     */
    override fun toString(): String {
      return GoBundle.message(messageKey)
    }
  }

  companion object {
    private const val VENDORING_DOCUMENTATION_URL = "https://github.com/golang/go/wiki/Modules#how-do-i-use-vendoring-with-modules-is-vendoring-going-away"

    /**
     * The link in the help label opens the vendoring documentation address in the browser.
     */
    fun createContextHelpLabel(): ContextHelpLabel =
      ContextHelpLabel.createWithLink(
        null,
        GoBundle.message("go.settings.modules.vendoring.checkbox.tooltip"),
        GoBundle.message("go.settings.modules.vendoring.documentation.link.title"),
        { BrowserUtil.browse(VENDORING_DOCUMENTATION_URL) })


    /**
     * Creates a new checkbox with the same label as the vendoring row, initially selected and not
     * bound to any setting.
     */
    fun createVendoringCheckbox(): JBCheckBox = JBCheckBox(GoBundle.message("go.settings.modules.vendoring.checkbox"), true)
  }
}
