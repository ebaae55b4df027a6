// Stand-in for the host platform: the documentation providers registered per language (lang.documentationProvider).
package com.intellij.lang;

import com.intellij.lang.documentation.DocumentationProvider;

public final class LanguageDocumentation extends LanguageExtension<DocumentationProvider> {
  public static final LanguageDocumentation INSTANCE = new LanguageDocumentation();

  private LanguageDocumentation() {
    super("com.intellij.lang.documentationProvider");
  }
}
