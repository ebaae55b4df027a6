/*
 * Registers a CatBoost completion-ranking model for Go, enabled by default. Its feature order and
 * model are loaded from the resources named by the two string arguments.
 */
package com.selradex.completion.ml

import com.selradex.GoLanguage
import com.selradex.i18n.GoBundle
import com.intellij.internal.ml.catboost.CatBoostJarCompletionModelProvider
import com.intellij.internal.ml.completion.DecoratingItemsPolicy
import com.intellij.lang.Language

class GoMLRankingProvider : CatBoostJarCompletionModelProvider(
    GoBundle.message("go.settings.completion.ml.display.name"),
    /*model features order*/"go_features",
    /*catboost model path*/"go_model"
) {
    override fun isLanguageSupported(language: Language): Boolean = language.`is`(GoLanguage.INSTANCE)
    override fun isEnabledByDefault(): Boolean = true
    override fun getDecoratingPolicy(): DecoratingItemsPolicy {
        // Item decoration combines an absolute score threshold of 3.0 with a relative threshold of
        // 1.5.
        return DecoratingItemsPolicy.Composite(
            DecoratingItemsPolicy.ByAbsoluteThreshold(3.0),
            DecoratingItemsPolicy.ByRelativeThreshold(1.5))
    }
}
