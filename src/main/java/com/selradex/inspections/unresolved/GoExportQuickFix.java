/*
 * Quick fix that renames an unexported definition to its capitalized name after renaming each
 * reference found to it.
 */
package com.selradex.inspections.unresolved;

import com.selradex.i18n.GoBundle;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoReferenceExpressionBase;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Exports the element an unexported reference of another package points to: the definition is
 * renamed to its capitalized name, and so is every reference to it.
 */
public class GoExportQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  @NotNull private final String myName;

  public GoExportQuickFix(@NotNull GoReferenceExpressionBase reference) {
    super(reference);
    // Taken from the identifier at construction, only for the fix text.
    myName = reference.getIdentifier().getText();
  }

  @NotNull
  @Override
  public String getText() {
    return GoBundle.message("go.fix.export.text", myName);
  }

  @NotNull
  @Override
  public String getFamilyName() {
    // The family name is the same message with an empty name argument.
    return GoBundle.message("go.fix.export.text", "");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    // Offered only while the reference resolves to a named element.
    return startElement instanceof GoReferenceExpressionBase && ((GoReferenceExpressionBase)startElement).resolve() instanceof GoNamedElement;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    if (!(startElement instanceof GoReferenceExpressionBase)) return;
    PsiElement resolve = ((GoReferenceExpressionBase)startElement).resolve();
    if (!(resolve instanceof GoNamedElement)) return;
    GoNamedElement definition = (GoNamedElement)resolve;
    String name = definition.getName();
    if (name == null || name.isEmpty()) return;
    String newName = StringUtil.capitalize(name);
    // A name that capitalization leaves unchanged, such as `Foo` or `_x`, stops the fix; `foo`
    // becomes `Foo`.
    if (newName.equals(name)) return;
    // The references are collected before the definition changes its name.
    List<PsiReference> references = new ArrayList<>(ReferencesSearch.search(definition).findAll());
    PsiReference own = startElement.getReference();
    // The reference the fix was invoked on is added if the search missed it, compared by identity,
    // so it is renamed too.
    if (own != null && references.stream().noneMatch(r -> r.getElement() == startElement)) references.add(own);
    for (PsiReference reference : references) {
      // References made invalid by the renames done before them are skipped.
      if (reference.getElement().isValid()) reference.handleElementRename(newName);
    }
    // The definition is renamed last, after all its references.
    definition.setName(newName);
  }
}
