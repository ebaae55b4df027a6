/*
 * Rewrites one variable definition whose initializer is the flagged expression into a separate
 * declaration of the form name plus type, with no initializer. invoke pairs the expression with
 * its definition in the enclosing var spec, and extractVar reads that definition's name and the
 * expression's type text. extract then chooses one of three rewrites: add a spec to a
 * parenthesised var group, replace a single-definition declaration outright, or insert a new
 * declaration before the old one and drop the definition from it. A short declaration left without
 * new variables is turned into a plain assignment, and the caret moves to the end of the inserted
 * element.
 */
package com.selradex.quickfix;

import com.selradex.GoTypes;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExtractEmptySliceToVarDeclarationQuickFix extends LocalQuickFixAndIntentionActionOnPsiElement implements HighPriorityAction {
  @NotNull public static final String NAME = "Replace with nil slice declaration (changes semantics)";

  public GoExtractEmptySliceToVarDeclarationQuickFix(@NotNull PsiElement element) {
    super(element);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    if (!(startElement instanceof GoExpression) || !startElement.isValid()) return;

    GoExpression assignedExpr = (GoExpression)startElement;
    // Only an expression whose direct parent is a var spec is handled; anything else leaves the
    // file unchanged.
    GoVarSpec varSpec = ObjectUtils.tryCast(assignedExpr.getParent(), GoVarSpec.class);
    if (varSpec == null) return;

    List<GoExpression> assignedExprs = varSpec.getRightExpressionsList();
    List<GoVarDefinition> targetDefs = varSpec.getVarDefinitionList();

    // Picks the definition that belongs to this right-hand expression among the spec's
    // definitions; if there is none, nothing is changed.
    GoVarDefinition targetDef = GoPsiUtil.getCorrespondingLeftExpr(assignedExpr, assignedExprs, targetDefs);
    if (targetDef == null) return;

    extractVar(project, editor, varSpec, targetDef, assignedExpr);
  }

  private static void extractVar(@NotNull Project project,
                                 @Nullable Editor editor,
                                 @NotNull GoVarSpec varSpec,
                                 @NotNull GoVarDefinition targetDef,
                                 @NotNull GoExpression assignedExpr) {
    String varNameText = targetDef.getIdentifier().getText();
    GoType type = assignedExpr.getGoType(null);
    String typeText = type != null ? type.getText() : null;
    // Without both a name and a type text there is nothing to declare, so the fix stops before
    // editing.
    if (StringUtil.isEmpty(varNameText) || StringUtil.isEmpty(typeText)) return;

    PsiElement extracted = extract(project, varSpec, targetDef, varNameText, typeText);

    if (editor != null && extracted != null) {
      editor.getCaretModel().moveToOffset(extracted.getTextRange().getEndOffset());
    }
  }

  @Nullable
  private static PsiElement extract(@NotNull Project project,
                                    @NotNull GoVarSpec varSpec,
                                    @NotNull GoVarDefinition targetDef,
                                    @NotNull String varNameText,
                                    @NotNull String typeText) {
    // Non-strict, so the var spec itself is returned when it is already one of the two declaration
    // kinds.
    PsiElement enclosingDecl = PsiTreeUtil.getNonStrictParentOfType(varSpec, GoVarDeclaration.class, GoShortVarDeclaration.class);
    if (enclosingDecl == null) return null;

    // For `var ( a, s = 1, []int{} )`, a new spec for s is added inside the same parentheses,
    // anchored at the old spec, and s is then removed from the old spec.
    if (enclosingDecl instanceof GoVarDeclaration && ((GoVarDeclaration)enclosingDecl).getLparen() != null) { // grouped var decl
      PsiElement newSpec = ((GoVarDeclaration)enclosingDecl).addSpec(varNameText, typeText, null, varSpec);
      varSpec.deleteDefinition(targetDef);
      return newSpec;
    }

    // The text is the variable name, a space and the type text, for example "s []int".
    PsiElement newDecl = GoElementFactory.createVarDeclaration(project, varNameText + " " + typeText);

    // For `s := []int{}` there is one definition and one expression, so the whole statement is
    // replaced. For `a, s := 1, []int{}` there are two of each, so the code falls through to the
    // insert-before path.
    boolean isSingleVarSpec = varSpec.getVarDefinitionList().size() == 1 && varSpec.getVarDefinitionList().size() ==
                              varSpec.getExpressionList().size();
    if (isSingleVarSpec) return enclosingDecl.replace(newDecl);

    PsiElement parent = enclosingDecl.getParent();
    if (parent == null) return null;
    // addBefore returns the element that was actually inserted into the tree, so newDecl is
    // reassigned and later refers to the live copy.
    newDecl = parent.addBefore(newDecl, enclosingDecl);
    parent.addAfter(GoElementFactory.createNewLine(project), newDecl); // add line after new var decl
    // The definition is removed only after the new declaration is inserted, so enclosingDecl is
    // still in place to serve as the anchor.
    varSpec.deleteDefinition(targetDef);
    if (enclosingDecl instanceof GoShortVarDeclaration) { // if short var decl has no new variables after delete, replace with assignment
      replaceWithAssignmentIfNeeded((GoShortVarDeclaration)enclosingDecl);
    }
    return newDecl;
  }

  private static void replaceWithAssignmentIfNeeded(@NotNull GoShortVarDeclaration shortVarDeclaration) {
    List<GoVarDefinition> defs = shortVarDeclaration.getVarDefinitionList();
    // If deleting the definition leaves only names that already exist, keeping := would make the
    // statement invalid Go.
    if (GoInspectionUtil.hasNoNewVariables(defs)) {
      PsiElement varAssign = shortVarDeclaration.getVarAssign();

      ASTNode parentNode = varAssign.getParent() != null ? varAssign.getParent().getNode() : null;
      if (parentNode == null) return;
      // addLeaf inserts the "=" token before the := node, and the old operator is deleted
      // afterwards, so `a, b := f()` becomes `a, b = f()`.
      parentNode.addLeaf(GoTypes.ASSIGN, "=", varAssign.getNode());
      varAssign.delete();
    }
  }

  @Override
  @NotNull
  public String getText() {
    // The same fixed text serves as both the action text and the family name.
    return NAME;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
