/*
 * Offers make(...) completion items when the caret sits inside a reference expression whose
 * expected type has a map, array/slice or channel core type. addCompletions finds the builtin make
 * declaration and walks the expected types. It filters each one through findMakeCompatibleCoreType
 * and hands matches to createLookupElement. That method builds one prioritized item per match,
 * storing an array/slice flag and the expected type as user data that MakeCallRenderer reads back
 * when drawing the item.
 */
package com.selradex.completion

import com.selradex.psi.GoArrayOrSliceType
import com.selradex.psi.GoChannelType
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoMapType
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoType
import com.selradex.psi.impl.GoTypeUtil
import com.selradex.sdk.GoSdkUtil
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parentOfType
import com.intellij.util.ProcessingContext

internal class MakeSmartCompletionProvider : CompletionProvider<CompletionParameters>() {
    companion object {
        /**
         * Passed as a double to PrioritizedLookupElement, so these items rank above entries with a
         * lower priority.
         */
        const val MAKE_CALL_PRIORITY = 40

        val GO_MAKE_CORE_TYPE_IS_ARRAY_OR_SLICE = Key<Boolean>("GoMakeCompletionContributor.GO_MAKE_CORE_TYPE_IS_ARRAY_OR_SLICE")
        val GO_MAKE_PRESENTATION_TYPE = Key<GoType>("GoMakeCompletionContributor.GO_MAKE_PRESENTATION_TYPE")
    }

    override fun addCompletions(parameters: CompletionParameters, 
                                context: ProcessingContext, 
                                result: CompletionResultSet) {
        val parent: PsiElement = parameters.position
        // Completion positions outside any reference expression get no items.
        val expression = parent.parentOfType<GoReferenceExpression>() ?: return
        // If the builtin file or its make function cannot be found, nothing is added. Only the
        // first declaration named make is used.
        GoSdkUtil.findBuiltinFile(expression)?.getFunctions("make")?.firstOrNull()?.let { makeDeclaration -> 
            for (expectedType in GoTypeUtil.getExpectedTypes(expression).getTypes()) {
                findMakeCompatibleCoreType(expectedType, expression)?.let { coreType ->
                    result.addElement(createLookupElement(makeDeclaration, coreType, expectedType))
                }
            }
        }
    }
    
    private fun createLookupElement(makeDeclaration: GoFunctionDeclaration,
                                    coreType: GoType, 
                                    expectedType: GoType): LookupElement {
        val inexpensiveRenderer = MakeCallRenderer()
        // The !! throws if the make declaration has no name.
        val builder = LookupElementBuilder.createWithSmartPointer(makeDeclaration.name!!, makeDeclaration)
            .withRenderer(inexpensiveRenderer)
            .withExpensiveRenderer(MakeCallExpensiveRenderer(inexpensiveRenderer))
            .withInsertHandler(MakeCallInsertionHandler())
        builder.putUserData(GO_MAKE_CORE_TYPE_IS_ARRAY_OR_SLICE, coreType is GoArrayOrSliceType)
        // The flag comes from the core type, but the displayed type is the expected type. A named
        // type Foo whose core is a map therefore shows as Foo, not map.
        builder.putUserData(GO_MAKE_PRESENTATION_TYPE, expectedType)
        return PrioritizedLookupElement.withPriority(builder, MAKE_CALL_PRIORITY.toDouble())
    }

    private fun findMakeCompatibleCoreType(type: GoType, context: PsiElement): GoType? {
        // Any other core type, such as a struct or pointer, becomes null, and no item is offered
        // for it.
        return GoTypeUtil.getCoreType(type, context).takeIf { underlyingType -> 
            underlyingType is GoMapType || underlyingType is GoArrayOrSliceType || underlyingType is GoChannelType }
    }
}
