/*
 * Rebuilds the return statement as text and swaps it in. The nearest enclosing signature owner
 * gives the result types, and the existing values are copied as source text. Zero value text is
 * then appended for each result position that has no value.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoExpression;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.GoZeroValue;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Completes a return statement that has too few values: the values it has are kept and the zero
 * value of each missing result type is added after them.
 */
public class GoAddMissingReturnValuesQuickFix implements LocalQuickFix {
  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Add missing return values";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    GoReturnStatement statement = ObjectUtils.tryCast(descriptor.getPsiElement(), GoReturnStatement.class);
    // The element may be gone or invalid by the time the fix runs, and then nothing is done.
    if (statement == null || !statement.isValid()) return;
    GoSignatureOwner owner = PsiTreeUtil.getParentOfType(statement, GoSignatureOwner.class);
    if (owner == null) return;
    List<GoType> resultTypes = GoTypeUtil.getListOfTypesFromTypeList(owner.getResultType());
    List<GoExpression> values = statement.getExpressionList();
    // A statement that already has as many values as results, or more, is left alone.
    if (values.size() >= resultTypes.size()) return;
    List<String> texts = new ArrayList<>();
    for (GoExpression value : values) texts.add(value.getText());
    // Starts at the first missing position. With results (int, string, error) and `return 1`, i
    // runs over 1 and 2 and adds two zero values; "nil" is the fallback text passed to
    // GoZeroValue.
    for (int i = values.size(); i < resultTypes.size(); i++) {
      texts.add(GoZeroValue.getText(resultTypes.get(i), "nil"));
    }
    GoStatement newStatement = ContainerUtil.getFirstItem(GoElementFactory.createStatements(project, "return " + String.join(", ", texts)));
    if (newStatement != null) statement.replace(newStatement);
  }
}
