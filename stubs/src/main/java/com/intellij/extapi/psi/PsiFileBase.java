// Stand-in for the host platform: the base of a language's PSI file.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;
import org.jetbrains.annotations.NotNull;

/**
 * Takes the view provider's first language that is a kind of the given one; a language without a
 * parser definition throws.
 */
public abstract class PsiFileBase extends PsiFileImpl {
  private final Language myLanguage;

  protected PsiFileBase(@NotNull FileViewProvider viewProvider, @NotNull Language language) {
    super(viewProvider);
    myLanguage = findLanguage(language, viewProvider);
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
    if (definition == null) throw new RuntimeException("PsiFileBase: language.getParserDefinition() returned null for: " + myLanguage);
    IFileElementType nodeType = definition.getFileNodeType();
    init(nodeType, nodeType);
  }

  @NotNull
  private static Language findLanguage(@NotNull Language baseLanguage, @NotNull FileViewProvider viewProvider) {
    for (Language actual : viewProvider.getLanguages()) {
      if (actual.isKindOf(baseLanguage)) return actual;
    }
    return baseLanguage;
  }

  @NotNull
  @Override
  public final Language getLanguage() {
    return myLanguage;
  }
}
