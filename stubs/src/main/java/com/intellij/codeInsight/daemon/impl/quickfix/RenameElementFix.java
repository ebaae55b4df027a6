// Stand-in for the host platform: a quick fix that renames an element and its references to a given name.
package com.intellij.codeInsight.daemon.impl.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RenameElementFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  private final String myNewName;

  public RenameElementFix(@NotNull PsiNamedElement element, @NotNull String newName) {
    super(element);
    myNewName = newName;
  }

  @NotNull
  @Override
  public String getText() {
    PsiElement element = getStartElement();
    String oldName = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : null;
    return "Rename '" + oldName + "' to '" + myNewName + "'";
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Rename";
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    if (!(startElement instanceof PsiNamedElement)) return;
    // The host runs a full rename refactoring, with its conflict checks; this renames only the
    // references found, then the element itself.
    List<PsiReference> refs = new ArrayList<>(ReferencesSearch.search(startElement).findAll());
    // references first, from the end, so earlier offsets stay valid
    refs.sort((a, b) -> Integer.compare(b.getElement().getTextRange().getStartOffset(), a.getElement().getTextRange().getStartOffset()));
    for (PsiReference ref : refs) ref.handleElementRename(myNewName);
    ((PsiNamedElement)startElement).setName(myNewName);
  }
}
