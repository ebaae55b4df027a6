// Stand-in for the host platform: the find-usages providers registered per language (lang.findUsagesProvider).
package com.intellij.lang.findUsages;

import com.intellij.lang.LanguageExtension;

public final class LanguageFindUsages extends LanguageExtension<FindUsagesProvider> {
  public static final LanguageFindUsages INSTANCE = new LanguageFindUsages();

  private LanguageFindUsages() {
    super("com.intellij.lang.findUsagesProvider");
  }
}
