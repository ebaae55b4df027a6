/*
 * Builds the Go group on the editor's code folding settings page with the Kotlin UI DSL. Each
 * checkbox is bound to a boolean property of one GoFoldingSettings instance. The two combo boxes
 * choose the folded form for returns and panics, and each is enabled only while the checkbox in
 * its row is ticked. The private displayName overloads turn each enum choice into sample text that
 * shows how the folded line looks.
 */
package com.selradex.editor

import com.selradex.editor.GoFoldingSettings.FoldedPanicSyntax
import com.selradex.editor.GoFoldingSettings.FoldedReturnSyntax
import com.selradex.i18n.GoBundle
import com.intellij.application.options.editor.CodeFoldingOptionsProvider
import com.intellij.openapi.options.ConfigurableBuilder
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.MutableProperty
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindItem
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.listCellRenderer
import com.intellij.ui.dsl.builder.selected

/**
 * Serves both as the ConfigurableBuilder that draws the panel and as the
 * CodeFoldingOptionsProvider type that the folding settings page accepts.
 */
class GoCodeFoldingOptionsProvider private constructor() : ConfigurableBuilder("Go"), CodeFoldingOptionsProvider {
    override fun Panel.createContent() {
        // Fetched once, so every binding below reads from and writes to this same settings
        // instance.
        val settings = GoFoldingSettings.getInstance()
        group("Go") {
            row {
                // Kept in a val because the combo box next to it uses its selected predicate to
                // turn itself on and off.
                val oneLineReturnsCheckBox = checkBox(GoBundle.message("go.settings.folding.one.line.return.checkbox"))
                    .bindSelected(settings::isOneLineReturns)
                // Offers only RETURN and ARROW, in that order. The renderer shows displayName's
                // sample text instead of the enum name, and bindItem moves the choice to and from
                // foldedReturnSyntax through the getter and setter lambdas.
                comboBox(
                    listOf(FoldedReturnSyntax.RETURN, FoldedReturnSyntax.ARROW),
                    listCellRenderer { text = displayName(it!!) }
                )
                    .bindItem(MutableProperty({ settings.foldedReturnSyntax }, { settings.foldedReturnSyntax = it }))
                    .enabledIf(oneLineReturnsCheckBox.selected)
            }
            // Same pattern as the return row, with the combo box tied to foldedPanicSyntax and
            // enabled by the panics checkbox.
            row {
                val oneLinePanicsCheckBox = checkBox(GoBundle.message("go.settings.folding.one.line.panics.checkbox"))
                    .bindSelected(settings::isOneLinePanics)
                comboBox(
                    listOf(FoldedPanicSyntax.PANIC, FoldedPanicSyntax.BOMB),
                    listCellRenderer { text = displayName(it!!) }
                )
                    .bindItem(MutableProperty({ settings.foldedPanicSyntax }, { settings.foldedPanicSyntax = it }))
                    .enabledIf(oneLinePanicsCheckBox.selected)
            }
            // This row and the ones below are plain checkboxes with no dependent control.
            row {
                checkBox(GoBundle.message("go.settings.folding.one.line.error.handling.blocks.checkbox"))
                    .bindSelected(settings::isOneLineErrorHandlingBlocks)
            }
            row {
                checkBox(GoBundle.message("go.settings.folding.one.line.return.functions.checkbox"))
                    .bindSelected(settings::isOneLineReturnFunctions)
            }
            row {
                checkBox(GoBundle.message("go.settings.folding.one.line.case.clauses.checkbox"))
                    .bindSelected(settings::isOneLineCaseClauses)
            }
            row {
                checkBox(GoBundle.message("go.settings.folding.empty.functions.checkbox"))
                    .bindSelected(settings::isEmptyFunctions)
            }
            row {
                checkBox(GoBundle.message("go.settings.folding.empty.struct.or.interface.type.defs.checkbox"))
                    .bindSelected(settings::isEmptyStructOrInterfaceTypeDefs)
            }
            row {
                checkBox(GoBundle.message("go.settings.folding.format.strings.checkbox"))
                    .bindSelected(settings::isFormatStrings)
            }
        }.topGap(TopGap.NONE).bottomGap(BottomGap.SMALL)
    }

    @NlsSafe
    private fun displayName(syntax: FoldedReturnSyntax) : String {
        // The when expression must cover every enum constant, so adding a FoldedReturnSyntax value
        // forces a new branch here.
        return when (syntax) {
            FoldedReturnSyntax.RETURN -> "if err != nil { return err }"
            FoldedReturnSyntax.ARROW -> "if err != nil : err ${GoFoldingBuilderUtil.getArrowSymbol()}"
        }
    }

    @NlsSafe
    private fun displayName(syntax: FoldedPanicSyntax): String {
        return when (syntax) {
            FoldedPanicSyntax.PANIC -> "if err != nil { panic(\"error\") }"
            // The quoted "err" in this sample stands for the panic argument, followed by the bomb
            // symbol from GoFoldingBuilderUtil.
            FoldedPanicSyntax.BOMB -> "if err != nil : \"err\" ${GoFoldingBuilderUtil.getBombSymbol()}"
        }
    }
}
