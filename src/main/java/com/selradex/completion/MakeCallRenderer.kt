/*
 * Renders the cheap form of a make completion item from user data that MakeSmartCompletionProvider
 * attaches, so no type resolution happens here. The stored expected type becomes grayed type text
 * and is spliced into the item text.
 */
package com.selradex.completion

import com.selradex.psi.GoType
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.codeInsight.lookup.LookupElementRenderer

internal class MakeCallRenderer : LookupElementRenderer<LookupElement>() {
    override fun renderElement(element: LookupElement, presentation: LookupElementPresentation) {
        // Items without the presentation-type key are left untouched. A missing array/slice flag
        // counts as false.
        val coreType = element.getUserData(MakeSmartCompletionProvider.GO_MAKE_PRESENTATION_TYPE) ?: return
        val coreTypeIsArrayOrSlice = element.getUserData(MakeSmartCompletionProvider.GO_MAKE_CORE_TYPE_IS_ARRAY_OR_SLICE) ?: false
        val text = coreType.getPresentationText()
        presentation.typeText = text

        presentation.itemText = buildString {
            append(element.lookupString)
            append("(")
            append(text)
            // With lookup string make and type text []int the item reads make([]int, 0). A map
            // type such as map[string]int gives make(map[string]int).
            if (coreTypeIsArrayOrSlice) append(", 0")
            append(")")
        }
        presentation.isTypeGrayed = true
    }
}
