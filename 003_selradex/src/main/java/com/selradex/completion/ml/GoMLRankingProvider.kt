/*
 * Plugs a CatBoost completion-ranking model into code completion for Go files only, passing the
 * "go_features" and "go_model" names to the jar-based provider and enabling it by default.
 */
package com.selradex.completion.ml

import com.selradex.GoLanguage
import com.selradex.i18n.GoBundle
import com.intellij.internal.ml.catboost.CatBoostJarCompletionModelProvider
import com.intellij.internal.ml.completion.DecoratingItemsPolicy
import com.intellij.lang.Language

internal class GoMLRankingProvider : CatBoostJarCompletionModelProvider(GoBundle.message("go.settings.completion.ml.display.name"), "go_features", "go_model") {
  override fun isLanguageSupported(language: Language): Boolean {
    return language.`is`(GoLanguage.INSTANCE)
  }

  override fun isEnabledByDefault(): Boolean {
    return true
  }

  override fun getDecoratingPolicy(): DecoratingItemsPolicy {
    // Both threshold policies are combined into one composite that decides which ranked items get
    // decorated.
    return DecoratingItemsPolicy.Composite(DecoratingItemsPolicy.ByAbsoluteThreshold(3.0), DecoratingItemsPolicy.ByRelativeThreshold(1.5))
  }
}
