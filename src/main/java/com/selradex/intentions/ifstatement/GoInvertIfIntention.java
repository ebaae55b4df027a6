/*
 * Rebuilds a Go if/else around its negated condition, putting the old else content where the then
 * content was. isAvailable and invoke both find the target through getParentIfStatement and need a
 * then-block, an else part (a block or an else-if) and a condition. invoke collects the else text
 * and passes everything to invert. invert negates the condition through GoBooleanExpressionUtil,
 * builds a new statement with GoElementFactory and replaces the old if in place.
 */
package com.selradex.intentions.ifstatement;

import com.selradex.intentions.GoBaseIntentionAction;
import com.selradex.intentions.negate.GoBooleanExpressionUtil;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInvertIfIntention extends GoBaseIntentionAction {
  /**
   * Shared by getText and getFamilyName, so the menu entry and its family carry the same label.
   */
  static final String NAME = "Invert if";

  @NotNull
  @Override
  public String getText() {
    return NAME;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    GoIfStatement parentIfStatement = getParentIfStatement(element);
    if (parentIfStatement == null) return false;
    GoBlock ifBlock = parentIfStatement.getBlock();
    GoElseStatement elseStatement = parentIfStatement.getElseStatement();
    // Mirrors the early returns in invoke, so the intention is offered only when invoke can
    // complete; an else with an empty block still qualifies because only a non-null block is
    // required.
    return ifBlock != null && elseStatement != null && (elseStatement.getBlock() != null || elseStatement.getIfStatement() != null) &&
           parentIfStatement.getCondition() != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    GoIfStatement parentIfStatement = getParentIfStatement(element);
    if (parentIfStatement == null) {
      return;
    }

    GoBlock ifBlock = parentIfStatement.getBlock();
    // Null when there is no else or the else has neither a block nor an if; an empty else block
    // gives an empty string, which still goes ahead.
    String elseBranchText = elseBranchText(parentIfStatement.getElseStatement());
    if (ifBlock == null || elseBranchText == null) {
      return;
    }

    GoExpression condition = parentIfStatement.getCondition();
    if (condition == null) {
      return;
    }

    invert(project, parentIfStatement, condition, ifBlock, elseBranchText);
  }

  @Nullable
  private static GoIfStatement getParentIfStatement(@NotNull PsiElement startFrom) {
    // The nearest enclosing statement decides the target, and the search stops at a block, so a
    // caret inside a branch body does not reach an outer if.
    PsiElement parentStatement = PsiTreeUtil.getParentOfType(startFrom, GoStatement.class, GoBlock.class);
    // A block or an else clause is never the target. An if is used directly, and any other
    // statement only when its direct parent is an if.
    if (parentStatement == null || parentStatement instanceof GoBlock || parentStatement instanceof GoElseStatement) return null;
    return parentStatement instanceof GoIfStatement
           ? (GoIfStatement)parentStatement
           : ObjectUtils.tryCast(parentStatement.getParent(), GoIfStatement.class);
  }

  private static void invert(@NotNull Project project,
                             @NotNull GoIfStatement ifStatement,
                             @NotNull GoExpression condition,
                             @NotNull GoBlock ifBlock,
                             @NotNull String elseBranchText) {
    GoStatement simpleStatement = GoPsiUtil.getSimpleStatement(ifStatement);
    // The init statement is kept in front of the negated condition and separated by a semicolon,
    // so `if err := f(); cond` keeps `err := f();` ahead of the new check.
    String simpleStatementText = simpleStatement != null ? simpleStatement.getText() + ";" : "";
    // force=false negates one step only: operands of && or || are flipped individually without
    // recursing into nested parentheses.
    GoExpression negatedCondition = GoBooleanExpressionUtil.negate(condition, false);
    String newCondition = simpleStatementText + negatedCondition.getText();
    List<GoStatement> ifBlockStatements = ifBlock.getStatementList();
    // When the then-block holds exactly one if, that if follows the old else content as an `else
    // if` instead of being nested inside an else block.
    if (ifBlockStatements.size() == 1 && ifBlockStatements.get(0) instanceof GoIfStatement) {
      String newElseBranchText = "else " + ifBlockStatements.get(0).getText();
      GoIfStatement newIfStatement = GoElementFactory.createIfElseIfStatement(project, newCondition, elseBranchText, newElseBranchText);
      ifStatement.replace(newIfStatement);
    }
    else {
      // Otherwise the then statements are joined by newlines and passed as the second branch text.
      String newIfBranchText = StringUtil.join(ifBlock.getStatementList(), PsiElement::getText, "\n");
      GoIfStatement newIfStatement = GoElementFactory.createIfStatement(project, newCondition, elseBranchText, newIfBranchText);
      ifStatement.replace(newIfStatement);
    }
  }

  @Nullable
  private static String elseBranchText(@Nullable GoElseStatement elseStatement) {
    if (elseStatement == null) {
      return null;
    }
    if (elseStatement.getIfStatement() != null) {
      return elseStatement.getIfStatement().getText();
    }
    GoBlock elseBlock = elseStatement.getBlock();
    return elseBlock != null ? StringUtil.join(elseBlock.getStatementList(), PsiElement::getText, "\n") : null;
  }
}
