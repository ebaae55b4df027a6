// Stand-in for the host platform: a template expanded by typing its key after an expression.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PostfixTemplate {
  @NotNull private final String myId;
  @NotNull private final String myPresentableName;
  @NotNull private final String myKey;
  @NotNull private final String myExample;
  @Nullable private final PostfixTemplateProvider myProvider;

  /** A null id is the key; the key is used as typed ("." + name for most templates). */
  protected PostfixTemplate(@Nullable String id, @NotNull String name, @NotNull String key, @NotNull String example,
                            @Nullable PostfixTemplateProvider provider) {
    myId = id != null ? id : key;
    myPresentableName = name;
    myKey = key;
    myExample = example;
    myProvider = provider;
  }

  @NotNull
  public String getId() {
    return myId;
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  @NotNull
  public String getExample() {
    return myExample;
  }

  @Nullable
  public PostfixTemplateProvider getProvider() {
    return myProvider;
  }

  /** Whether the template applies at offset, the key having been removed; context is the leaf before offset. */
  public abstract boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

  /** Expands the template with the caret where the key was. */
  public abstract void expand(@NotNull PsiElement context, @NotNull Editor editor);
}
