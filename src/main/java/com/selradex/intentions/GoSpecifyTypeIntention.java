/*
 * Inserts an explicit type into a var or const spec that has none, when every initializer resolves
 * to one shared type. isAvailable rejects short variable declarations and already-typed specs,
 * then runs identicalTypes over the expressions' types. invoke takes the first expression's type,
 * reduces it with getDefaultType and renders it as text, adding imports where needed. It then
 * parses that text into a type element and adds it just before the "=" token.
 */
package com.selradex.intentions;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeList;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GoSpecifyTypeIntention extends GoBaseIntentionAction {
  public static final String INTENTION_NAME = "Specify type explicitly";

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    GoVarOrConstSpec spec = PsiTreeUtil.getParentOfType(element, GoVarOrConstSpec.class);
    // Short variable declarations are a kind of GoVarOrConstSpec here, but they are excluded, so
    // only var and const specs qualify.
    if (spec == null || spec instanceof GoShortVarDeclaration) return false;
    if (spec.getType() != null) return false;
    List<GoExpression> expressions = spec.getExpressionList();
    return identicalTypes(spec, ContainerUtil.map(expressions, expression -> {
      return expression.getGoType(null);
    }));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    GoVarOrConstSpec oldSpec = PsiTreeUtil.getParentOfType(element, GoVarOrConstSpec.class);
    if (oldSpec == null) return;

    PsiElement assign = oldSpec.getAssign();
    // The "=" token is the insertion anchor, so a spec without an initializer is left unchanged.
    if (assign == null) return;

    List<GoExpression> expressions = oldSpec.getExpressionList();
    GoExpression first = ContainerUtil.getFirstItem(expressions);
    // If the first expression's type is a type list, as with a multi-value call, only its first
    // entry is used.
    GoType firstType = first != null ? ContainerUtil.getFirstItem(GoTypeUtil.getListOfTypesFromTypeList(first.getGoType(null))) : null;
    firstType = GoTypeUtil.getDefaultType(firstType);
    // Nothing is inserted when the type is null or a GoCType.
    if (firstType != null && !(firstType instanceof GoCType)) {
      PsiFile file = oldSpec.getContainingFile();
      GoFile goFile = ObjectUtils.tryCast(file, GoFile.class);
      // The file argument may be null when the containing file is not a GoFile. A null result
      // aborts the edit.
      String typeText = GoRefactoringUtil.getTypeTextMakingImports(firstType, goFile, true, true);
      if (typeText == null) return;

      GoType type = GoElementFactory.createType(project, typeText, null);
      // The type goes between the names and "=", so "var a, b = f()" gains a type after "b".
      oldSpec.addBefore(type, assign);
    }
  }

  private static boolean identicalTypes(@NotNull GoVarOrConstSpec o, @NotNull List<GoType> types) {
    GoType firstType = ContainerUtil.getFirstItem(types);
    // A single expression whose type is a list is unpacked and checked again. For example, "var a,
    // b = f()" with f returning two ints gives one GoTypeList, which becomes [int, int] and
    // matches the two names.
    if (types.size() == 1 && firstType instanceof GoTypeList) {
      return identicalTypes(o, GoTypeUtil.getListOfTypesFromTypeList(firstType));
    }
    // The number of names must equal the number of types, and every type after the first must be
    // identical to it. An empty list gives a null firstType, so the result is false.
    return firstType != null
           && o.getDefinitionList().size() == types.size()
           && ContainerUtil.and(
             ContainerUtil.subList(types, 1),
             type -> GoTypeUtil.identical(firstType, type, true)
           );
  }

  @NotNull
  @Override
  public String getText() {
    return INTENTION_NAME;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return INTENTION_NAME;
  }
}
