/*
 * Inserts a doc comment that starts with the element's name above a function, method, type spec or
 * var/const definition. getElementToComment maps the caret element to a declaration, and
 * availability is left to the exported-element comment inspection. invoke finds the named element,
 * builds a "Name " comment, and places it depending on whether the declaration is a single
 * ungrouped one or a parenthesised group. It then moves the caret to the end of the inserted
 * comment.
 */
package com.selradex.intentions;

import com.selradex.inspections.GoExportedElementShouldHaveCommentInspection;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAddCommentIntention extends GoBaseIntentionAction {
  public static final String NAME = "Add comment";

  public GoAddCommentIntention() {
    setText(NAME);
  }

  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return GoExportedElementShouldHaveCommentInspection.isAvailable(getElementToComment(element));
  }

  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement elementToComment = getElementToComment(element);
    // The lookup is non-strict, so a declaration that is itself named is used directly.
    GoNamedElement namedElement = PsiTreeUtil.getNonStrictParentOfType(elementToComment, GoNamedElement.class);
    PsiElement comment = namedElement != null ? createComment(namedElement, project) : null;
    if (comment == null) return;
    PsiElement inserted = null;
    if (namedElement instanceof GoFunctionOrMethodDeclaration) {
      inserted = namedElement.getParent().addBefore(comment, namedElement);
    }
    else if (namedElement instanceof GoTypeSpec) {
      GoTypeDeclaration declaration = ObjectUtils.tryCast(namedElement.getParent(), GoTypeDeclaration.class);
      if (declaration == null) return;
      // For an ungrouped type T int, the comment goes above the whole declaration so that it
      // precedes the type keyword. In a type ( ... ) group it goes inside the group, just before
      // this spec.
      if (declaration.getTypeSpecList().size() == 1 && declaration.getLparen() == null) {
        inserted = declaration.getParent().addBefore(comment, declaration);
      }
      else {
        inserted = declaration.addBefore(comment, namedElement);
      }
    }
    else if (namedElement instanceof GoVarOrConstDefinition) {
      // The definition's parent is its spec, so the search for the enclosing declaration starts
      // one level up.
      GoVarOrConstDeclaration declaration = PsiTreeUtil.getParentOfType(namedElement.getParent(), GoVarOrConstDeclaration.class);
      if (declaration == null) return;
      if (declaration.getSpecList().size() == 1 && declaration.getLparen() == null) {
        inserted = declaration.getParent().addBefore(comment, declaration);
      }
      else {
        // findPrevParent returns the direct child of the declaration that contains the definition,
        // so the comment lands before that spec line inside the group.
        inserted = declaration.addBefore(comment, PsiTreeUtil.findPrevParent(declaration, namedElement));
      }
    }
    if (inserted != null && editor != null) {
      CaretModel caretModel = editor.getCaretModel();
      // The caret goes to the end of the comment, after the name and its trailing space, so the
      // user can type the description straight away.
      caretModel.moveToOffset(inserted.getTextRange().getStartOffset() + inserted.getTextLength());
    }
  }

  @Nullable
  private static PsiElement createComment(@NotNull GoNamedElement namedElement, @NotNull Project project) {
    String name = namedElement.getName();
    // An empty or null name yields no comment, and invoke then stops without changing anything.
    return StringUtil.isEmpty(name) ? null : GoElementFactory.createComment(project, name + " ");
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  @Nullable
  private static PsiElement getElementToComment(@NotNull PsiElement element) {
    // Functions, methods and var/const definitions are accepted as the element's direct parent,
    // type specs only as its grandparent. Every other position returns null.
    PsiElement parent = element.getParent();
    if (parent instanceof GoFunctionOrMethodDeclaration || parent instanceof GoVarOrConstDefinition) return parent;
    if (parent != null && parent.getParent() instanceof GoTypeSpec) return parent.getParent();
    return null;
  }
}
