/*
 * Checks each function declaration or literal that has a non-void result and a closing brace. It
 * walks back from the last statement of the body, skips empty statements, and asks whether that
 * statement terminates; if not, "missing return" is placed on the closing brace. Terminating is
 * decided recursively: labels, if/else chains, blocks and case clauses come down to the last
 * statement of their own lists, and for, switch and select also require that no break leaves them.
 * The helpers are static and share no state.
 */
package com.selradex.highlighting.errors;

import com.selradex.GoTypes;
import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoBreakStatement;
import com.selradex.psi.GoCaseClause;
import com.selradex.psi.GoCommClause;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoEmptyStatement;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFallthroughStatement;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoGotoStatement;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoLabeledStatement;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoSelectStatement;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A function with results must end in a terminating statement (the specification's "Terminating
 * statements": return, goto, a panic call, a block or if/else ending in one, a for without
 * condition and without break, a switch or select whose clauses all end in one, ...).
 */
public class GoFunctionDeclarationSpecChecker extends GoSpecChecker {
  public GoFunctionDeclarationSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoFunctionOrMethodDeclaration o) {
    check(o, o.getBlock());
  }

  public void run(@NotNull GoFunctionLit o) {
    check(o, o.getBlock());
  }

  private void check(@NotNull GoSignatureOwner owner, @Nullable GoBlock block) {
    // An unfinished body without a closing brace is not checked, since the error needs that brace
    // as its anchor.
    if (block == null || block.getRbrace() == null) return;
    GoResult result = owner.getResult();
    // Functions without results, or with a void result, need no return.
    if (result == null || result.isVoid()) return;
    if (!endsInTerminatingStatement(block.getStatementList())) {
      error(block.getRbrace(), "go.error.annotator.missing.return");
    }
  }

  private static boolean endsInTerminatingStatement(@NotNull List<GoStatement> statements) {
    // Trailing empty statements such as stray semicolons are skipped, and only the last non-empty
    // statement decides. An empty or all-empty list is not terminating.
    for (int i = statements.size() - 1; i >= 0; i--) {
      GoStatement statement = statements.get(i);
      if (statement instanceof GoEmptyStatement) continue;
      return isTerminating(statement);
    }
    return false;
  }

  private static boolean isTerminating(@Nullable GoStatement statement) {
    if (statement == null) return false;
    if (statement instanceof GoReturnStatement || statement instanceof GoGotoStatement) return true;
    // A label is transparent: "L: return x" terminates exactly when "return x" does.
    if (statement instanceof GoLabeledStatement) return isTerminating(((GoLabeledStatement)statement).getStatement());
    // Among simple statements only a lone call of the builtin panic terminates; an assignment or
    // any other call does not.
    if (statement instanceof GoSimpleStatement) return isPanicCall((GoSimpleStatement)statement);
    if (statement instanceof GoIfStatement) {
      GoIfStatement ifStatement = (GoIfStatement)statement;
      GoElseStatement elseStatement = ifStatement.getElseStatement();
      // An if without else never terminates, because the condition may be false; the then-block
      // must also end in a terminating statement.
      if (elseStatement == null || !isTerminatingBlock(ifStatement.getBlock())) return false;
      GoIfStatement elseIf = elseStatement.getIfStatement();
      // An else-if chain recurses, so "if a {return} else if b {return}" fails at the last if,
      // which has no else.
      return elseIf != null ? isTerminating(elseIf) : isTerminatingBlock(elseStatement.getBlock());
    }
    if (statement instanceof GoForStatement) {
      GoForStatement forStatement = (GoForStatement)statement;
      // Only a loop without condition or range qualifies: "for {}" and "for ;; {}" do, while "for
      // x < 3 {}" and "for i := 0; i < n; i++ {}" do not.
      if (forStatement.getExpression() != null || forStatement.getRangeClause() != null) return false;
      if (forStatement.getForClause() != null && forStatement.getForClause().getExpression() != null) return false;
      // Even an endless loop does not terminate when a break leaves it, because control can then
      // reach the next statement.
      return !hasBreak(forStatement);
    }
    if (statement instanceof GoExprSwitchStatement) {
      List<GoExprCaseClause> clauses = ((GoExprSwitchStatement)statement).getExprCaseClauseList();
      // Switches pass needsDefault as true, so they need a default clause as well as every clause
      // ending in a terminating statement or a fallthrough.
      return !hasBreak(statement) && allClausesTerminate(clauses, true);
    }
    if (statement instanceof GoTypeSwitchStatement) {
      List<GoTypeCaseClause> clauses = ((GoTypeSwitchStatement)statement).getTypeCaseClauseList();
      return !hasBreak(statement) && allClausesTerminate(clauses, true);
    }
    if (statement instanceof GoSelectStatement) {
      // Select needs no default; every comm clause must end in a terminating statement, so an
      // empty "select {}" passes.
      if (hasBreak(statement)) return false;
      for (GoCommClause clause : ((GoSelectStatement)statement).getCommClauseList()) {
        if (!endsInTerminatingStatement(clause.getStatementList())) return false;
      }
      // Any other statement terminates only when its element type is GoTypes.STATEMENT and its
      // block ends in a terminating statement.
      return true;
    }
    // a block used as a statement
    return statement.getNode().getElementType() == GoTypes.STATEMENT && isTerminatingBlock(statement.getBlock());
  }

  /**
   * hasDefault is set before the clause is examined, so a default that ends in fallthrough still
   * counts. The loop returns false at the first failing clause.
   */
  private static boolean allClausesTerminate(@NotNull List<? extends GoCaseClause> clauses, boolean needsDefault) {
    boolean hasDefault = false;
    for (GoCaseClause clause : clauses) {
      if (clause.getDefault() != null) hasDefault = true;
      List<GoStatement> statements = clause.getStatementList();
      GoStatement last = statements.isEmpty() ? null : statements.get(statements.size() - 1);
      while (last instanceof GoLabeledStatement) last = ((GoLabeledStatement)last).getStatement();
      // Labels are stripped just above, so "L: fallthrough" also lets the clause pass without its
      // own terminating statement.
      if (last instanceof GoFallthroughStatement) continue;
      if (!endsInTerminatingStatement(statements)) return false;
    }
    // With needsDefault false, any list passing the loop would terminate; both callers here pass
    // true.
    return hasDefault || !needsDefault;
  }

  private static boolean isTerminatingBlock(@Nullable GoBlock block) {
    return block != null && endsInTerminatingStatement(block.getStatementList());
  }

  private static boolean isPanicCall(@NotNull GoSimpleStatement statement) {
    GoLeftHandExprList list = statement.getLeftHandExprList();
    // Only a list of exactly one expression can be a panic call; a missing list or several
    // expressions give false.
    if (list == null || list.getExpressionList().size() != 1) return false;
    GoExpression expression = list.getExpressionList().get(0);
    return GoPsiUtil.isBuiltinFunctionCall(expression, "panic");
  }

  /** Whether a break inside the statement (not in a nested function) leaves it. */
  private static boolean hasBreak(@NotNull GoStatement statement) {
    // Collects every break below the statement, including breaks in nested loops and switches; the
    // owner test below keeps only those that leave this statement.
    for (GoBreakStatement breakStatement : PsiTreeUtil.findChildrenOfType(statement, GoBreakStatement.class)) {
      PsiElement function = PsiTreeUtil.getParentOfType(breakStatement, GoFunctionLit.class, GoFunctionOrMethodDeclaration.class);
      // A break inside a function literal nested in the statement belongs to that function and is
      // passed over.
      if (function != null && PsiTreeUtil.isAncestor(statement, function, true)) continue;
      // Breaks whose owner is some other statement are passed over.
      if (GoPsiUtil.getBreakStatementOwner(breakStatement) == statement) return true;
    }
    return false;
  }
}
