/*
 * Checks a := declaration for two things: that names and values pair up, and that at least one
 * non-blank name is new in its scope. run does the count check first. It then asks declaredBefore
 * for the names already in scope, which come from collect over the earlier statements of the same
 * list, collectSignature when that list is a function body, and the guard variable in a
 * type-switch clause. A null result means the scope was not identified, and no new-variable error
 * is given.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoLabeledStatement;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarSpec;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A short variable declaration must declare at least one new (non-blank) variable in its block;
 * the others may only be redeclared from the same block. The names and values must pair up, unless
 * one multi-valued expression gives all values.
 */
public class GoShortVariableDeclarationSpecChecker extends GoSpecChecker {
  public GoShortVariableDeclarationSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoShortVarDeclaration o) {
    List<GoVarDefinition> definitions = o.getVarDefinitionList();
    List<GoExpression> values = o.getExpressionList();
    // The count check is skipped when there are no values, or when a single value is one that
    // isMultiValued accepts for that many names.
    if (!values.isEmpty() && definitions.size() != values.size() &&
        !(values.size() == 1 && GoAssignmentStatementSpecChecker.isMultiValued(values.get(0), definitions.size()))) {
      // The whole statement is marked when names outnumber values or there is no :=. Otherwise the
      // first extra value is marked: in "a := 1, 2" that is values.get(1), the "2".
      PsiElement anchor = definitions.size() > values.size() || o.getVarAssign() == null ? o : values.get(definitions.size());
      error(anchor, "go.error.annotator.assignment.count.mismatch", definitions.size(), values.size());
    }
    // Without names or a := token there is nothing to test for new variables.
    if (definitions.isEmpty() || o.getVarAssign() == null) return;
    Set<String> declared = declaredBefore(o);
    for (GoVarDefinition definition : definitions) {
      if (definition.isBlank()) continue;
      // Returning at the first non-blank name not seen before means only a left side of old or
      // blank names reaches the error; "_ := 1" has no non-blank name and is reported.
      if (declared == null || !declared.contains(definition.getName())) return;
    }
    error(o.getVarAssign(), "go.error.annotator.no.new.variables.on.left.side");
  }

  /**
   * The names declared before the statement in its block, with the parameters of the function
   * when the block is its body; null when the statement is not in a block (an if, for or switch
   * header opens a block of its own).
   */
  @Nullable
  private static Set<String> declaredBefore(@NotNull GoShortVarDeclaration o) {
    PsiElement statement = o.getParent();
    // The := must be a statement of its own. If it sits inside an if, for or switch header, the
    // parent differs and the scope is treated as unknown.
    if (!(statement instanceof GoSimpleStatement)) return null;
    while (statement.getParent() instanceof GoLabeledStatement) statement = statement.getParent();
    // Labels around the statement were climbed so that the labeled statement is the one matched in
    // the holder's list.
    PsiElement holder = statement.getParent();
    if (!(holder instanceof GoStatementsHolder)) return null;
    Set<String> names = new HashSet<>();
    for (GoStatement previous : ((GoStatementsHolder)holder).getStatementList()) {
      // Only statements before this one count, so a name declared later in the block does not make
      // this one old.
      if (previous == statement) break;
      collect(previous, names);
    }
    // The receiver, parameters and results count as earlier names only when the holder is the
    // function's body block itself, not a nested block.
    if (holder instanceof GoBlock) {
      PsiElement function = holder.getParent();
      if (function instanceof GoFunctionOrMethodDeclaration || function instanceof GoFunctionLit) {
        collectSignature((GoSignatureOwner)function, names);
      }
    }
    // The guard variable is added for each clause, so in "switch v := x.(type) { case int: v := 1
    // }" the inner := has no new name and is reported.
    if (holder instanceof GoTypeCaseClause) {
      GoTypeSwitchStatement switchStatement = PsiTreeUtil.getParentOfType(holder, GoTypeSwitchStatement.class);
      GoTypeSwitchGuard guard = switchStatement != null ? switchStatement.getTypeSwitchGuard() : null;
      if (guard != null && guard.getVarDefinition() != null) names.add(guard.getVarDefinition().getName());
    }
    return names;
  }

  private static void collect(@NotNull GoStatement statement, @NotNull Set<String> names) {
    // Labels are unwrapped to the statement they mark; a label with no statement is kept as it is.
    while (statement instanceof GoLabeledStatement && ((GoLabeledStatement)statement).getStatement() != null) {
      statement = ((GoLabeledStatement)statement).getStatement();
    }
    if (statement instanceof GoSimpleStatement) {
      GoShortVarDeclaration declaration = ((GoSimpleStatement)statement).getShortVarDeclaration();
      if (declaration != null) {
        // Every name of an earlier := is added, redeclared or not, since each exists in the block
        // afterwards.
        for (GoVarDefinition definition : declaration.getVarDefinitionList()) names.add(definition.getName());
      }
      // A simple statement is not checked for var, const or type declarations.
      return;
    }
    GoVarDeclaration varDeclaration = statement.getVarDeclaration();
    if (varDeclaration != null) {
      for (GoVarSpec spec : varDeclaration.getVarSpecList()) {
        for (GoVarDefinition definition : spec.getVarDefinitionList()) names.add(definition.getName());
      }
    }
    GoConstDeclaration constDeclaration = statement.getConstDeclaration();
    if (constDeclaration != null) {
      for (GoConstSpec spec : constDeclaration.getConstSpecList()) {
        for (GoConstDefinition definition : spec.getConstDefinitionList()) names.add(definition.getName());
      }
    }
    GoTypeDeclaration typeDeclaration = statement.getTypeDeclaration();
    if (typeDeclaration != null) {
      for (GoTypeSpec spec : typeDeclaration.getTypeSpecList()) names.add(spec.getName());
    }
  }

  private static void collectSignature(@NotNull GoSignatureOwner owner, @NotNull Set<String> names) {
    if (owner instanceof GoMethodDeclaration) {
      GoReceiver receiver = ((GoMethodDeclaration)owner).getReceiver();
      // Only a receiver with a name adds one.
      if (receiver != null && receiver.getIdentifier() != null) names.add(receiver.getIdentifier().getText());
    }
    GoSignature signature = owner.getSignature();
    if (signature == null) return;
    collectParameters(signature.getParameters(), names);
    GoResult result = signature.getResult();
    // Named results count as earlier names, just like parameters.
    if (result != null) collectParameters(result.getParameters(), names);
  }

  private static void collectParameters(@Nullable GoParameters parameters, @NotNull Set<String> names) {
    if (parameters == null) return;
    for (GoParamDefinition definition : parameters.getDefinitionList()) names.add(definition.getName());
  }
}
