/*
 * Builds the debugger data-views settings page: a combo box for the default integer format and two
 * checkboxes. Each is bound straight to a property of the DlvSettings instance, so values are
 * written only when the page is applied. DlvSettings.onDataViewsSettingsChanged is then called.
 */
package com.selradex.dlv

import com.selradex.i18n.GoBundle
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel

class DlvDataViewsSettingsUi : BoundSearchableConfigurable(
    GoBundle.message("go.settings.debugger.dataViews.section.name"),
    "dlv.dataViews"
) {
    override fun createPanel(): DialogPanel = panel {
        row(GoBundle.message("go.settings.debugger.default.integer.format.label")) {
            comboBox(formatNames)
                .bindItem(DlvSettings.getInstance()::integerFormat)
                .onApply { DlvSettings.onDataViewsSettingsChanged() }
        }

        row {
            checkBox(GoBundle.message("go.settings.debugger.show.types"))
                .bindSelected(DlvSettings.getInstance()::showTypeNames)
        }

        row {
            checkBox(GoBundle.message("go.settings.debugger.show.pointer.addresses"))
                .bindSelected(DlvSettings.getInstance()::showPointerAddresses)
        }
    }

    override fun apply() {
        // Bound values are written first, so the notification below sees the new settings.
        super.apply()
        DlvSettings.onDataViewsSettingsChanged()
    }

    /**
     * Recomputed on every access and sorted alphabetically by renderer name.
     */
    private val formatNames get() = DlvValueRenderers.getRenderersSelectableInUi().map { it.name }.sorted().toList()
}
