// Stand-in for the host platform: the commenters registered per language (lang.commenter).
package com.intellij.lang;

public final class LanguageCommenters extends LanguageExtension<Commenter> {
  public static final LanguageCommenters INSTANCE = new LanguageCommenters();

  private LanguageCommenters() {
    super("com.intellij.lang.commenter");
  }
}
