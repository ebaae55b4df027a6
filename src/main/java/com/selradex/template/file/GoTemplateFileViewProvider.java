/*
 * Gives one template file two PSI trees over the same document: the Go template tree and a tree in
 * the data language, which is settled when the provider is constructed. getLanguages reports both
 * languages, and createFile builds each tree from that language's parser definition.
 */
package com.selradex.template.file;

import com.selradex.template.GoTemplateLanguage;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gives a template file two PSI files: the Go template one (the base language) and one of its data
 * language, the language chosen for the file in the template data language mappings, else HTML.
 */
public class GoTemplateFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {
  /**
   * Read once at construction, so a later change to the file's mapping is not seen by this
   * provider.
   */
  private final Language myDataLanguage;

  public GoTemplateFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean eventSystemEnabled) {
    // The data language comes from a static helper because no instance member may be used before
    // the super call.
    this(manager, file, eventSystemEnabled, dataLanguage(manager, file));
  }

  private GoTemplateFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file, boolean eventSystemEnabled,
                                     @NotNull Language dataLanguage) {
    super(manager, file, eventSystemEnabled);
    myDataLanguage = dataLanguage;
  }

  @NotNull
  private static Language dataLanguage(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    Language language = TemplateDataLanguageMappings.getInstance(manager.getProject()).getMapping(file);
    // With no mapping set for the file, the text between actions is parsed as HTML.
    return language != null ? language : StdFileTypes.HTML.getLanguage();
  }

  @NotNull
  @Override
  public Language getBaseLanguage() {
    return GoTemplateLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public Language getTemplateDataLanguage() {
    return myDataLanguage;
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
    // The LinkedHashSet keeps the base language first and the data language second; if both were
    // the same language, the set would hold one entry.
    Set<Language> languages = new LinkedHashSet<>();
    languages.add(GoTemplateLanguage.INSTANCE);
    languages.add(myDataLanguage);
    return languages;
  }

  @Nullable
  @Override
  protected PsiFile createFile(@NotNull Language lang) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    if (definition != null) return definition.createFile(this);
    // A data language without a parser still gets its text as one plain text file.
    return lang == myDataLanguage ? new PsiPlainTextFileImpl(this) : null;
  }
}
