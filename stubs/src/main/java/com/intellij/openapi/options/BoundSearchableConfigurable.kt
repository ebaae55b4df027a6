// Stand-in for the host platform: a settings page with an id whose content is a UI DSL panel with bound cells.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import javax.swing.JComponent

abstract class BoundSearchableConfigurable(private val displayName: String, private val helpTopic: String, private val _id: String = helpTopic) :
  SearchableConfigurable {
  private var myPanel: DialogPanel? = null

  abstract fun createPanel(): DialogPanel

  override fun getId(): String = _id

  override fun getDisplayName(): String = displayName

  override fun getHelpTopic(): String = helpTopic

  override fun createComponent(): JComponent = myPanel ?: createPanel().also { myPanel = it }

  override fun isModified(): Boolean = myPanel?.isModified() ?: false

  override fun apply() {
    myPanel?.validateAll()?.let { throw ConfigurationException(it) }
    myPanel?.apply()
  }

  override fun reset() {
    myPanel?.reset()
  }

  override fun disposeUIResources() {
    myPanel = null
  }
}
