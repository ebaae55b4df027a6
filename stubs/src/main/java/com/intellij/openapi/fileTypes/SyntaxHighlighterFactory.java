// Stand-in for the host platform: makes the syntax highlighter of a language (extension point lang.syntaxHighlighterFactory).
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SyntaxHighlighterFactory {
  private static final ExtensionPointName<Object> LANGUAGE_FACTORY_EP = ExtensionPointName.create("com.intellij.lang.syntaxHighlighterFactory");
  private static final ExtensionPointName<Object> FILE_TYPE_FACTORY_EP = ExtensionPointName.create("com.intellij.syntaxHighlighter");

  @Nullable
  public abstract SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile);

  @Nullable
  public static SyntaxHighlighterFactory getFactoryForLanguage(@NotNull Language language) {
    for (ExtensionBean bean : LANGUAGE_FACTORY_EP.getBeans()) {
      // Only a factory for exactly this language ID is found here; IntelliJ's language extensions
      // also fall back to the language's base language.
      if (language.getID().equals(bean.getAttribute("language"))) {
        Object instance = bean.getInstance();
        if (instance instanceof SyntaxHighlighterFactory) return (SyntaxHighlighterFactory)instance;
      }
    }
    return null;
  }

  @Nullable
  public static SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, @Nullable Project project, @Nullable VirtualFile file) {
    SyntaxHighlighterFactory factory = getFactoryForLanguage(language);
    return factory != null ? factory.getSyntaxHighlighter(project, file) : null;
  }

  @Nullable
  public static SyntaxHighlighter getSyntaxHighlighter(@NotNull FileType fileType, @Nullable Project project, @Nullable VirtualFile file) {
    if (fileType instanceof LanguageFileType) {
      SyntaxHighlighter highlighter = getSyntaxHighlighter(((LanguageFileType)fileType).getLanguage(), project, file);
      if (highlighter != null) return highlighter;
    }
    for (ExtensionBean bean : FILE_TYPE_FACTORY_EP.getBeans()) {
      if (fileType.getName().equals(bean.getAttribute("key"))) {
        Object instance = bean.getInstance();
        if (instance instanceof SyntaxHighlighterFactory) return ((SyntaxHighlighterFactory)instance).getSyntaxHighlighter(project, file);
        if (instance instanceof SyntaxHighlighter) return (SyntaxHighlighter)instance;
      }
    }
    return null;
  }
}
