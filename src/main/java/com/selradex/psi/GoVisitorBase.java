/*
 * Defines the base visitor for Go PSI. Each element's accept calls its own visitX method, and that
 * method then climbs a fixed chain of more general methods, for example visitAddExpr, then
 * visitBinaryExpr, visitExpression, visitCompositeElement and finally the platform visitElement.
 * None of these methods walks children, so a subclass that needs recursion has to do it in its own
 * overrides. An override at any level cuts off the more general methods above it unless it calls
 * super.
 */
package com.selradex.psi;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Typed visitor over the Go PSI: each visitX(GoX) hands the element on to the visit method of its
 * family, down to visitCompositeElement and visitElement, so an override of a family method sees
 * every member of that family.
 */
public class GoVisitorBase extends PsiElementVisitor {
  public void visitAddExpr(@NotNull GoAddExpr o) {
    visitBinaryExpr(o);
  }

  public void visitAndExpr(@NotNull GoAndExpr o) {
    visitBinaryExpr(o);
  }

  public void visitAnonymousFieldDefinition(@NotNull GoAnonymousFieldDefinition o) {
    visitNamedElement(o);
  }

  public void visitArgumentList(@NotNull GoArgumentList o) {
    visitCompositeElement(o);
  }

  public void visitArrayOrSliceType(@NotNull GoArrayOrSliceType o) {
    visitType(o);
  }

  public void visitAssignOp(@NotNull GoAssignOp o) {
    visitCompositeElement(o);
  }

  public void visitAssignmentStatement(@NotNull GoAssignmentStatement o) {
    visitStatement(o);
  }

  public void visitBinaryExpr(@NotNull GoBinaryExpr o) {
    visitExpression(o);
  }

  public void visitBlock(@NotNull GoBlock o) {
    visitCompositeElement(o);
  }

  public void visitBreakStatement(@NotNull GoBreakStatement o) {
    visitStatement(o);
  }

  public void visitBuiltinArgumentList(@NotNull GoBuiltinArgumentList o) {
    visitCompositeElement(o);
  }

  /**
   * Builtin calls do not pass through visitCallExpr; they go straight to visitExpression.
   */
  public void visitBuiltinCallExpr(@NotNull GoBuiltinCallExpr o) {
    visitExpression(o);
  }

  public void visitCallExpr(@NotNull GoCallExpr o) {
    visitExpression(o);
  }

  public void visitCaseClause(@NotNull GoCaseClause o) {
    visitCompositeElement(o);
  }

  public void visitChannelType(@NotNull GoChannelType o) {
    visitType(o);
  }

  public void visitCommCase(@NotNull GoCommCase o) {
    visitCompositeElement(o);
  }

  public void visitCommClause(@NotNull GoCommClause o) {
    visitCompositeElement(o);
  }

  public void visitCompositeLit(@NotNull GoCompositeLit o) {
    visitExpression(o);
  }

  public void visitConditionalExpr(@NotNull GoConditionalExpr o) {
    // Conditional expressions are routed as binary expressions, so a visitBinaryExpr override sees
    // them together with add, and, mul and or expressions.
    visitBinaryExpr(o);
  }

  public void visitConstDeclaration(@NotNull GoConstDeclaration o) {
    visitVarOrConstDeclaration(o);
  }

  public void visitConstDefinition(@NotNull GoConstDefinition o) {
    visitVarOrConstDefinition(o);
  }

  public void visitConstSpec(@NotNull GoConstSpec o) {
    visitVarOrConstSpec(o);
  }

  public void visitContinueStatement(@NotNull GoContinueStatement o) {
    visitStatement(o);
  }

  public void visitConversionExpr(@NotNull GoConversionExpr o) {
    visitExpression(o);
  }

  public void visitDeferStatement(@NotNull GoDeferStatement o) {
    visitStatement(o);
  }

  /**
   * This overload takes a GoElement and joins the composite chain; it does not override
   * PsiElementVisitor.visitElement, which accepts any PsiElement.
   */
  public void visitElement(@NotNull GoElement o) {
    visitCompositeElement(o);
  }

  public void visitElseStatement(@NotNull GoElseStatement o) {
    visitStatement(o);
  }

  public void visitEmptyStatement(@NotNull GoEmptyStatement o) {
    visitStatement(o);
  }

  /**
   * Expression case clauses and type case clauses share visitCaseClause; override the specific
   * method to tell them apart.
   */
  public void visitExprCaseClause(@NotNull GoExprCaseClause o) {
    visitCaseClause(o);
  }

  /**
   * Both switch kinds go through visitSwitchStatement and then visitStatement.
   */
  public void visitExprSwitchStatement(@NotNull GoExprSwitchStatement o) {
    visitSwitchStatement(o);
  }

  public void visitExpression(@NotNull GoExpression o) {
    visitCompositeElement(o);
  }

  public void visitFallthroughStatement(@NotNull GoFallthroughStatement o) {
    visitStatement(o);
  }

  /**
   * Field declarations go straight to visitCompositeElement, while visitFieldDefinition belongs to
   * the named-element family.
   */
  public void visitFieldDeclaration(@NotNull GoFieldDeclaration o) {
    visitCompositeElement(o);
  }

  public void visitFieldDefinition(@NotNull GoFieldDefinition o) {
    visitNamedElement(o);
  }

  /**
   * Field names, label refs and type reference expressions go through
   * visitReferenceExpressionBase, while visitReferenceExpression goes to visitExpression, so an
   * override of one of these two methods does not see the other's elements.
   */
  public void visitFieldName(@NotNull GoFieldName o) {
    visitReferenceExpressionBase(o);
  }

  public void visitForClause(@NotNull GoForClause o) {
    visitCompositeElement(o);
  }

  public void visitForStatement(@NotNull GoForStatement o) {
    visitStatement(o);
  }

  public void visitFunctionDeclaration(@NotNull GoFunctionDeclaration o) {
    visitFunctionOrMethodDeclaration(o);
  }

  public void visitFunctionLit(@NotNull GoFunctionLit o) {
    visitExpression(o);
  }

  /**
   * Function declarations, method declarations and, through visitMethodSpec, method specs all
   * reach visitNamedSignatureOwner and then visitNamedElement.
   */
  public void visitFunctionOrMethodDeclaration(@NotNull GoFunctionOrMethodDeclaration o) {
    visitNamedSignatureOwner(o);
  }

  public void visitFunctionType(@NotNull GoFunctionType o) {
    visitType(o);
  }

  public void visitGoStatement(@NotNull GoGoStatement o) {
    visitStatement(o);
  }

  public void visitGotoStatement(@NotNull GoGotoStatement o) {
    visitStatement(o);
  }

  public void visitIfStatement(@NotNull GoIfStatement o) {
    visitStatement(o);
  }

  public void visitImportDeclaration(@NotNull GoImportDeclaration o) {
    visitCompositeElement(o);
  }

  public void visitImportList(@NotNull GoImportList o) {
    visitCompositeElement(o);
  }

  public void visitImportSpec(@NotNull GoImportSpec o) {
    visitNamedElement(o);
  }

  public void visitIncDecStatement(@NotNull GoIncDecStatement o) {
    visitStatement(o);
  }

  public void visitIndexOrSliceExpr(@NotNull GoIndexOrSliceExpr o) {
    visitExpression(o);
  }

  public void visitInterfaceType(@NotNull GoInterfaceType o) {
    visitType(o);
  }

  public void visitKey(@NotNull GoKey o) {
    visitCompositeElement(o);
  }

  public void visitLabelDefinition(@NotNull GoLabelDefinition o) {
    visitNamedElement(o);
  }

  public void visitLabelRef(@NotNull GoLabelRef o) {
    visitReferenceExpressionBase(o);
  }

  public void visitLabeledStatement(@NotNull GoLabeledStatement o) {
    visitStatement(o);
  }

  public void visitLeftHandExprList(@NotNull GoLeftHandExprList o) {
    visitCompositeElement(o);
  }

  public void visitLiteral(@NotNull GoLiteral o) {
    visitExpression(o);
  }

  public void visitLiteralValue(@NotNull GoLiteralValue o) {
    visitCompositeElement(o);
  }

  public void visitMapType(@NotNull GoMapType o) {
    visitType(o);
  }

  public void visitMethodDeclaration(@NotNull GoMethodDeclaration o) {
    visitFunctionOrMethodDeclaration(o);
  }

  public void visitMethodSpec(@NotNull GoMethodSpec o) {
    visitNamedSignatureOwner(o);
  }

  public void visitMulExpr(@NotNull GoMulExpr o) {
    visitBinaryExpr(o);
  }

  public void visitNamedElement(@NotNull GoNamedElement o) {
    visitCompositeElement(o);
  }

  public void visitNamedSignatureOwner(@NotNull GoNamedSignatureOwner o) {
    visitNamedElement(o);
  }

  public void visitOrExpr(@NotNull GoOrExpr o) {
    visitBinaryExpr(o);
  }

  public void visitPackageClause(@NotNull GoPackageClause o) {
    visitCompositeElement(o);
  }

  public void visitParType(@NotNull GoParType o) {
    visitType(o);
  }

  public void visitParamDefinition(@NotNull GoParamDefinition o) {
    visitNamedElement(o);
  }

  public void visitParameterDeclaration(@NotNull GoParameterDeclaration o) {
    visitCompositeElement(o);
  }

  public void visitParameters(@NotNull GoParameters o) {
    visitCompositeElement(o);
  }

  public void visitParenthesesExpr(@NotNull GoParenthesesExpr o) {
    visitExpression(o);
  }

  public void visitPointerType(@NotNull GoPointerType o) {
    visitType(o);
  }

  /**
   * Range clauses, receive statements and short var declarations are routed as var specs, so a
   * visitVarSpec or visitVarOrConstSpec override also sees these three forms.
   */
  public void visitRangeClause(@NotNull GoRangeClause o) {
    visitVarSpec(o);
  }

  public void visitReceiver(@NotNull GoReceiver o) {
    visitNamedElement(o);
  }

  public void visitRecvStatement(@NotNull GoRecvStatement o) {
    visitVarSpec(o);
  }

  public void visitReferenceExpression(@NotNull GoReferenceExpression o) {
    visitExpression(o);
  }

  public void visitReferenceExpressionBase(@NotNull GoReferenceExpressionBase o) {
    visitCompositeElement(o);
  }

  public void visitResult(@NotNull GoResult o) {
    visitCompositeElement(o);
  }

  public void visitReturnStatement(@NotNull GoReturnStatement o) {
    visitStatement(o);
  }

  public void visitSelectStatement(@NotNull GoSelectStatement o) {
    visitStatement(o);
  }

  public void visitSendStatement(@NotNull GoSendStatement o) {
    visitStatement(o);
  }

  public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration o) {
    visitVarSpec(o);
  }

  public void visitSignature(@NotNull GoSignature o) {
    visitCompositeElement(o);
  }

  public void visitSimpleStatement(@NotNull GoSimpleStatement o) {
    visitStatement(o);
  }

  public void visitSpecType(@NotNull GoSpecType o) {
    visitType(o);
  }

  public void visitStatement(@NotNull GoStatement o) {
    visitCompositeElement(o);
  }

  /**
   * String literals go straight to visitExpression and skip visitLiteral, so a visitLiteral
   * override does not see them.
   */
  public void visitStringLiteral(@NotNull GoStringLiteral o) {
    visitExpression(o);
  }

  public void visitStructType(@NotNull GoStructType o) {
    visitType(o);
  }

  public void visitSwitchStart(@NotNull GoSwitchStart o) {
    visitCompositeElement(o);
  }

  public void visitSwitchStatement(@NotNull GoSwitchStatement o) {
    visitStatement(o);
  }

  public void visitTag(@NotNull GoTag o) {
    visitCompositeElement(o);
  }

  public void visitTopLevelDeclaration(@NotNull GoTopLevelDeclaration o) {
    visitCompositeElement(o);
  }

  public void visitType(@NotNull GoType o) {
    visitCompositeElement(o);
  }

  public void visitTypeArguments(@NotNull GoTypeArguments o) {
    visitCompositeElement(o);
  }

  public void visitTypeAssertionExpr(@NotNull GoTypeAssertionExpr o) {
    visitExpression(o);
  }

  public void visitTypeCaseClause(@NotNull GoTypeCaseClause o) {
    visitCaseClause(o);
  }

  public void visitTypeConstraints(@NotNull GoTypeConstraints o) {
    visitCompositeElement(o);
  }

  public void visitTypeDeclaration(@NotNull GoTypeDeclaration o) {
    visitTopLevelDeclaration(o);
  }

  /**
   * A type list is routed as a type, so a visitType override sees it together with the concrete
   * type kinds.
   */
  public void visitTypeList(@NotNull GoTypeList o) {
    visitType(o);
  }

  public void visitTypeParamDefinition(@NotNull GoTypeParamDefinition o) {
    visitNamedElement(o);
  }

  public void visitTypeParameters(@NotNull GoTypeParameters o) {
    visitCompositeElement(o);
  }

  public void visitTypeReferenceExpression(@NotNull GoTypeReferenceExpression o) {
    visitReferenceExpressionBase(o);
  }

  public void visitTypeSpec(@NotNull GoTypeSpec o) {
    visitNamedElement(o);
  }

  public void visitTypeSwitchGuard(@NotNull GoTypeSwitchGuard o) {
    visitCompositeElement(o);
  }

  public void visitTypeSwitchStatement(@NotNull GoTypeSwitchStatement o) {
    visitSwitchStatement(o);
  }

  public void visitUnaryExpr(@NotNull GoUnaryExpr o) {
    visitExpression(o);
  }

  public void visitValue(@NotNull GoValue o) {
    visitCompositeElement(o);
  }

  public void visitVarDeclaration(@NotNull GoVarDeclaration o) {
    visitVarOrConstDeclaration(o);
  }

  public void visitVarDefinition(@NotNull GoVarDefinition o) {
    visitVarOrConstDefinition(o);
  }

  /**
   * Var and const declarations join type declarations at visitTopLevelDeclaration.
   */
  public void visitVarOrConstDeclaration(@NotNull GoVarOrConstDeclaration o) {
    visitTopLevelDeclaration(o);
  }

  /**
   * Var and const names continue to visitNamedElement, as do field, label, parameter and type
   * parameter definitions, type specs, import specs and receivers.
   */
  public void visitVarOrConstDefinition(@NotNull GoVarOrConstDefinition o) {
    visitNamedElement(o);
  }

  /**
   * Takes the raw spec type, so a single override handles var specs and const specs alike.
   */
  public void visitVarOrConstSpec(@NotNull GoVarOrConstSpec o) {
    visitCompositeElement(o);
  }

  public void visitVarSpec(@NotNull GoVarSpec o) {
    visitVarOrConstSpec(o);
  }

  /**
   * Every chain ends here. Given a GoCompositeElement, the visitElement call resolves at compile
   * time to PsiElementVisitor's visitElement(PsiElement), because the GoElement overload does not
   * accept that wider type, so the two methods do not call each other.
   */
  public void visitCompositeElement(@NotNull GoCompositeElement o) {
    visitElement(o);
  }
}
