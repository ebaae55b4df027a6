/*
 * Adds the "use GOPATH from system environment" checkbox to a settings row and registers its
 * component with the owning GoLibrariesConfigurableUi.
 */
package com.selradex.configuration

import com.selradex.i18n.GoBundle
import com.intellij.ui.dsl.builder.Row

internal class GoLibrariesConfigurableUiUseEnvGoPathCheckBox(private val ui: GoLibrariesConfigurableUi) : (Row) -> Unit {
  override fun invoke(row: Row) {
    val useEnvGoPathCheckBox = row.checkBox(GoBundle.message("go.use.gopath.from.system.environment.checkbox")).component
    ui.setUseEnvGoPathCheckBox(useEnvGoPathCheckBox)
  }
}
