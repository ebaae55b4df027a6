/*
 * Builds a settings row with the "index entire GOPATH" checkbox and its context help, and
 * registers the checkbox component with the owning GoLibrariesConfigurableUi.
 */
package com.selradex.configuration

import com.selradex.i18n.GoBundle
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.Row

internal class GoLibrariesConfigurableUiIndexEntireGoPathCheckBox(private val ui: GoLibrariesConfigurableUi) : (Row) -> Unit {
  override fun invoke(row: Row) {
    // The small right gap separates the checkbox from the context-help icon added after it.
    val useEnvGoPathCheckBox = row.checkBox(GoBundle.message("go.index.entire.gopath.checkbox")).gap(RightGap.SMALL).component
    ui.setIndexEntireGoPathCheckBox(useEnvGoPathCheckBox)

    row.contextHelp(GoBundle.message("go.index.entire.gopath.tooltip"))
  }
}
