/*
 * Builds the debugger settings page whose fields are all bound to properties of the shared
 * DlvSettings instance, so the base configurable writes edited values back on apply and reloads
 * them on reset. Two rows take positive limits and a checkbox controls a rebuild option. A second
 * checkbox switches the indented group of four value limits on and off, and clearing it puts the
 * stored numbers back into those fields.
 */
package com.selradex.dlv

import com.selradex.i18n.GoBundle
import com.intellij.openapi.options.BoundSearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.bindIntText
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.selected

/**
 * The second constructor argument is the page id, and the display name comes from the bundle.
 */
class DlvSettingsUi : BoundSearchableConfigurable(GoBundle.message("go.settings.debugger.general.section.name"), "dlv") {
  override fun createPanel(): DialogPanel {
    // These are lateinit locals because the checkbox's onChanged closure refers to fields that are
    // created further down in the same builder.
    lateinit var customDelveSettings: Cell<JBCheckBox>
    lateinit var maxStructFields: Cell<JBTextField>
    lateinit var maxStringLen: Cell<JBTextField>
    lateinit var maxStringLenInCall: Cell<JBTextField>
    lateinit var maxArrayValues: Cell<JBTextField>

    return panel {
      row(GoBundle.message("go.settings.debugger.stack.depth.name")) {
        // The range 1..Int.MAX_VALUE makes zero or negative input fail validation.
        intTextField(1..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::stackDepth)
      }
      row(GoBundle.message("go.settings.debugger.goroutines.limit.name")) {
        intTextField(1..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::goroutinesLimit)
      }

      row {
        checkBox(GoBundle.message("go.settings.debugger.rebuild.transitive.packages.checkbox"))
          .comment(GoBundle.message("go.settings.debugger.rebuild.transitive.packages.description"))
          .bindSelected(DlvSettings.getInstance()::rebuildTransitivePackages)
      }

      row {
        customDelveSettings = checkBox(GoBundle.message("go.settings.debugger.use.custom.delve.settings"))
          .bindSelected(DlvSettings.getInstance()::useCustomDelveSettings)
          .onChanged {
            // Switching custom settings off restores the stored limits in the fields
            if (!it.isSelected) {
              // The values are read from the stored settings, not from unapplied edits, so a field
              // typed as 10 over a stored 64 shows 64 again.
              val settings = DlvSettings.getInstance()
              maxStructFields.component.text = settings.maxStructFields.toString()
              maxStringLen.component.text = settings.maxStringLen.toString()
              maxStringLenInCall.component.text = settings.maxStringLenInCall.toString()
              maxArrayValues.component.text = settings.maxArrayValues.toString()
            }
          }
      }

      // The enabledIf predicate follows the checkbox's current state, so the group is enabled or
      // disabled as soon as it is toggled.
      indent {
        row (GoBundle.message("go.settings.debugger.max.struct.fields")) {
          // Unlike the three fields that follow, this field also accepts -1.
          maxStructFields = intTextField(-1..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::maxStructFields)
        }
        row (GoBundle.message("go.settings.debugger.max.string.len")) {
          maxStringLen = intTextField(0..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::maxStringLen)
        }
        row (GoBundle.message("go.settings.debugger.max.string.len.in.call")) {
          maxStringLenInCall = intTextField(0..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::maxStringLenInCall)
        }
        row (GoBundle.message("go.settings.debugger.max.array.values")) {
          maxArrayValues = intTextField(0..Int.MAX_VALUE).bindIntText(DlvSettings.getInstance()::maxArrayValues)
        }
      }.enabledIf(customDelveSettings.selected)
    }
  }

}
