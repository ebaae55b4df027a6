// Stand-in for the host platform: a settings component whose content is a UI DSL panel with bound cells.
package com.intellij.openapi.options

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

abstract class ConfigurableBuilder(@Suppress("unused") private val title: String) : UnnamedConfigurable {
  private var myPanel: DialogPanel? = null

  abstract fun Panel.createContent()

  override fun createComponent(): JComponent = panel { createContent() }.also { myPanel = it }

  override fun isModified(): Boolean = myPanel?.isModified() ?: false

  override fun apply() {
    myPanel?.apply()
  }

  override fun reset() {
    myPanel?.reset()
  }
}
