// Stand-in for the host platform: a completion.ml.model, a CatBoost ranking model whose features order and model
// are resources of the plug-in's jar (the host's ML ranking engine itself is not part of this stand-in).
package com.intellij.internal.ml.catboost;

import com.intellij.internal.ml.completion.DecoratingItemsPolicy;
import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public abstract class CatBoostJarCompletionModelProvider {
  @NotNull private final String myDisplayName;
  @NotNull private final String myFeaturesDirectory;
  @NotNull private final String myModelDirectory;

  public CatBoostJarCompletionModelProvider(@NotNull String displayName, @NotNull String featuresDirectory, @NotNull String modelDirectory) {
    myDisplayName = displayName;
    myFeaturesDirectory = featuresDirectory;
    myModelDirectory = modelDirectory;
  }

  public abstract boolean isLanguageSupported(@NotNull Language language);

  public boolean isEnabledByDefault() {
    return false;
  }

  @NotNull
  public DecoratingItemsPolicy getDecoratingPolicy() {
    return new DecoratingItemsPolicy.Composite();
  }
}
