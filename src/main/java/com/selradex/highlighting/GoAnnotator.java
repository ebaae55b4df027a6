/*
 * Reports Go language errors in the editor by walking each PSI element handed to the annotator
 * with a private visitor. annotate filters out runs disabled in test mode, invalid elements, and
 * files that are not Go files or that GoInspectionBase declines to process. It then wraps the
 * platform AnnotationHolder in a GoAnnotationHolder and lets MyGoVisitor dispatch on the element's
 * type. Each visit method either checks the element inline (break/continue owners, map literal
 * keys, make/new arguments, fallthrough placement, array bounds, if-statement syntax) or hands it
 * to a spec checker built on the same holder. The wrapped holder is the only state shared between
 * checks, and a fresh visitor and holder are created for every annotate call.
 */
package com.selradex.highlighting;

import com.selradex.GoParserDefinition;
import com.selradex.GoTypes;
import com.selradex.highlighting.errors.GoAddressOperatorsSpecChecker;
import com.selradex.highlighting.errors.GoAssignmentStatementSpecChecker;
import com.selradex.highlighting.errors.GoCallExpressionSpecChecker;
import com.selradex.highlighting.errors.GoConstDeclarationSpecChecker;
import com.selradex.highlighting.errors.GoDeferGoStatementSpecChecker;
import com.selradex.highlighting.errors.GoExpressionStatementSpecChecker;
import com.selradex.highlighting.errors.GoExpressionSwitchStatementSpecChecker;
import com.selradex.highlighting.errors.GoForStatementSpecChecker;
import com.selradex.highlighting.errors.GoFunctionDeclarationSpecChecker;
import com.selradex.highlighting.errors.GoFunctionTypeSpecChecker;
import com.selradex.highlighting.errors.GoIncDecStatementSpecChecker;
import com.selradex.highlighting.errors.GoInterfaceTypeSpecChecker;
import com.selradex.highlighting.errors.GoLabelScopesSpecChecker;
import com.selradex.highlighting.errors.GoNumericLiteralSpecChecker;
import com.selradex.highlighting.errors.GoRuneLiteralSpecChecker;
import com.selradex.highlighting.errors.GoSelectStatementSpecChecker;
import com.selradex.highlighting.errors.GoShortVariableDeclarationSpecChecker;
import com.selradex.highlighting.errors.GoStringLiteralSpecChecker;
import com.selradex.highlighting.errors.GoStructTypeSpecChecker;
import com.selradex.highlighting.errors.GoTypeParametersSpecChecker;
import com.selradex.highlighting.errors.GoTypeSwitchStatementSpecChecker;
import com.selradex.highlighting.errors.GoVariableDeclarationSpecChecker;
import com.selradex.i18n.GoBundle;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.inspections.GoInvalidExpressionConversionInspection;
import com.selradex.inspections.core.GoInspectionBase;
import com.selradex.inspections.core.GoInspectionMessage;
import com.selradex.inspections.core.GoInspectionMessageWithI18n;
import com.selradex.inspections.unresolved.GoExportQuickFix;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoBreakStatement;
import com.selradex.psi.GoBuiltinArgumentList;
import com.selradex.psi.GoBuiltinCallExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoCaseClause;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoCodeFragment;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoContinueStatement;
import com.selradex.psi.GoDeferStatement;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoExprCaseClause;
import com.selradex.psi.GoExprSwitchStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFallthroughStatement;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoGoStatement;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoIncDecStatement;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLabeledStatement;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoParType;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoReferenceExpressionBase;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSelectStatement;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeArguments;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoTypeCaseClause;
import com.selradex.psi.GoTypeConstraints;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeList;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoTypeSwitchGuard;
import com.selradex.psi.GoTypeSwitchStatement;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.quickfix.GoDeleteRangeQuickFix;
import com.selradex.quickfix.GoEmptySignatureQuickFix;
import com.selradex.quickfix.GoReplaceWithReturnStatementQuickFix;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.selradex.util.Value;
import com.intellij.codeInsight.daemon.impl.HighlightRangeExtension;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.TestModeFlags;
import com.intellij.ultimate.PluginVerifier;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public class GoAnnotator implements Annotator, HighlightRangeExtension {
  /**
   * Test-mode flag; when it is set and the application runs in unit test mode, annotate returns
   * before any check runs.
   */
  private static final Key<Boolean> DISABLE_ALL_CHECKS = Key.create("GoAnnotatorDisableAllChecks");

  /**
   * Runs the plugin verification each time an annotator instance is constructed.
   */
  public GoAnnotator() {
    PluginVerifier.verifyUltimatePlugin();
  }

  /**
   * Guards run cheapest first: the test flag, then element validity, then the file type and
   * processing filter. Elements outside a GoFile are never visited; the visitor acts only on the
   * single element passed in, not on its children.
   */
  @Override
  public void annotate(@NotNull final PsiElement o, @NotNull AnnotationHolder holder) {
    if (ApplicationManager.getApplication().isUnitTestMode() && TestModeFlags.is(DISABLE_ALL_CHECKS)) return;
    if (!o.isValid()) return;
    GoFile file = ObjectUtils.tryCast(o.getContainingFile(), GoFile.class);
    if (file != null && GoInspectionBase.shouldProcessFile(file)) {
      o.accept(new MyGoVisitor(new GoAnnotationHolder(holder)));
    }
  }

  /**
   * Asks the highlighting pass to also annotate parents of changed elements, but only for Go
   * files.
   */
  @Override
  public boolean isForceHighlightParents(@NotNull PsiFile file) {
    return file instanceof GoFile;
  }

  /**
   * Builds the "package used without selector" message, substituting the literal "name" when the
   * reference text is empty.
   */
  @NotNull
  private static GoInspectionMessage useOfPackageNameWithoutSelectorMessage(@NotNull PsiElement ref) {
    return GoInspectionMessageWithI18n.message("go.error.annotator.use.of.package.without.selector", StringUtil.defaultIfEmpty(ref.getText(), "name"));
  }

  /**
   * Test-only switch; the flag stays set until the given disposable is disposed, after which
   * annotate runs normally again.
   */
  @TestOnly
  public static void disableAllChecks(@NotNull Disposable disposable) {
    TestModeFlags.set(DISABLE_ALL_CHECKS, true, disposable);
  }

  /**
   * Visitor that turns each recognised PSI element into zero or more error annotations on
   * myHolder; element types without an override produce nothing beyond what the superclass does.
   */
  private static final class MyGoVisitor extends GoVisitor {
    @NotNull
    private final GoAnnotationHolder myHolder;

    private MyGoVisitor(@NotNull GoAnnotationHolder holder) {
      myHolder = holder;
    }

    /**
     * A package clause naming the blank identifier, as in "package _", is reported; a clause with
     * no identifier yet is skipped.
     */
    @Override
    public void visitPackageClause(@NotNull GoPackageClause o) {
      PsiElement packageIdentifier = o.getIdentifier();
      if (packageIdentifier != null && packageIdentifier.textMatches("_")) {
        myHolder.newErrorAnnotation(packageIdentifier, GoInspectionMessageWithI18n.message("go.error.annotator.invalid.package.name")).create();
      }
    }

    /**
     * When no enclosing statement can own the continue, the whole statement is flagged and a quick
     * fix offers to replace it with a return.
     */
    @Override
    public void visitContinueStatement(@NotNull GoContinueStatement o) {
      if (GoPsiUtil.getContinueStatementOwner(o) == null) {
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.continue.statement.not.inside.a.for.loop");
        myHolder.newErrorAnnotation(o, message).withFix(new GoReplaceWithReturnStatementQuickFix(o)).create();
      }
    }

    /**
     * Same pattern as continue, but a break may also be owned by a select or switch, so only a
     * break with no owner at all is reported.
     */
    @Override
    public void visitBreakStatement(@NotNull GoBreakStatement o) {
      if (GoPsiUtil.getBreakStatementOwner(o) == null) {
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.break.statement.not.inside.a.for.loop.select.or.switch");
        myHolder.newErrorAnnotation(o, message).withFix(new GoReplaceWithReturnStatementQuickFix(o)).create();
      }
    }

    /**
     * The reference is resolved once and the result shared by all checks. Each check returns false
     * after reporting, so a field name gets at most one of the three errors, in this order.
     */
    @Override
    public void visitFieldName(@NotNull GoFieldName field) {
      PsiElement resolve = field.resolve();
      if (!checkUnexportedReferenceUsage(field, resolve)) return;
      if (!checkInvalidPackageReferenceUsage(field, resolve)) return;
      checkIllegalTypeReference(field, resolve);
    }

    /**
     * Runs the same three-step chain as field names, then looks for a variable or constant used in
     * its own initializer. All four conditions must hold: the target is a var/const definition in
     * the same file, its parent is a spec, and the reference sits inside some var/const
     * declaration. For "var x = x + 1" the reference x lies inside "x + 1", which is x's own
     * initializer expression, so the topmost expression around the reference equals
     * findExpression() and a cyclic-definition error is reported.
     */
    @Override
    public void visitReferenceExpression(@NotNull GoReferenceExpression o) {
      PsiElement resolve = o.resolve();
      if (!checkUnexportedReferenceUsage(o, resolve)) return;
      if (!checkInvalidPackageReferenceUsage(o, resolve)) return;
      if (!checkIllegalTypeReference(o, resolve)) return;
      if (resolve instanceof GoVarOrConstDefinition &&
          resolve.getContainingFile() == o.getContainingFile() &&
          resolve.getParent() instanceof GoVarOrConstSpec &&
          PsiTreeUtil.getParentOfType(o, GoVarOrConstDeclaration.class) != null) {
        GoExpression expression = ((GoVarOrConstDefinition)resolve).findExpression();
        if (expression != null && expression.equals(GoPsiImplUtil.getNonStrictTopmostParentOfType(o, GoExpression.class))) {
          myHolder.newErrorAnnotation(
            o, GoInspectionMessageWithI18n.message("go.error.annotator.cyclic.definition.detected"))
            .create();
        }
      }
    }

    /**
     * Reports a use of an unexported name from another package on the identifier only, with a fix
     * that exports the target. Returning false stops the remaining checks in the caller's chain; a
     * null resolve passes.
     */
    private boolean checkUnexportedReferenceUsage(@NotNull GoReferenceExpressionBase o, @Nullable PsiElement resolve) {
      if (resolve != null && GoPsiUtil.isUnexportedAndFromOtherPackage(resolve, o) && !isUnexportedAllowed(o, resolve)) {
        PsiElement id = o.getIdentifier();
        GoInspectionMessage message = GoInspectionMessageWithI18n.message(
          "go.error.annotator.unexported.reference.usage", UsageViewUtil.getType(resolve), id.getText());
        myHolder.newErrorAnnotation(id, message).withFix(new GoExportQuickFix(o)).create();
        return false;
      }
      return true;
    }

    /**
     * Visibility rules are relaxed only inside a code fragment flagged to ignore them, and even
     * then only for fields and var/const definitions; unexported functions and types are still
     * reported there.
     */
    private static boolean isUnexportedAllowed(@NotNull PsiElement o, @NotNull PsiElement resolve) {
      GoCodeFragment codeFragment = ObjectUtils.tryCast(o.getContainingFile(), GoCodeFragment.class);
      return codeFragment != null && codeFragment.isIgnoreVisibilityRules() &&
             (GoPsiImplUtil.isFieldDefinition(resolve) || resolve instanceof GoVarOrConstDefinition);
    }

    /**
     * A name resolving to an import or package is legal only as the qualifier of a larger
     * reference (its parent is a GoReferenceExpression, as in fmt.Println) or inside the package
     * clause; any other bare use is reported.
     */
    private boolean checkInvalidPackageReferenceUsage(@NotNull GoReferenceExpressionBase o, @Nullable PsiElement resolve) {
      if (GoPsiUtil.isImportSpecOrPackage(resolve) && !(o.getParent() instanceof GoReferenceExpression) &&
          PsiTreeUtil.getParentOfType(o, GoPackageClause.class) == null) {
        myHolder.newErrorAnnotation(o, useOfPackageNameWithoutSelectorMessage(o)).create();
        return false;
      }
      return true;
    }

    /**
     * Flags a type or type parameter name used where a value is expected; legality of the
     * surrounding context is decided by isIllegalUseOfTypeAsExpression.
     */
    private boolean checkIllegalTypeReference(@NotNull GoReferenceExpressionBase o, @Nullable PsiElement resolve) {
      if ((resolve instanceof GoTypeSpec || resolve instanceof GoTypeParamDefinition) && isIllegalUseOfTypeAsExpression(o)) {
        myHolder
          .newErrorAnnotation(o, GoInspectionMessageWithI18n.message("go.error.annotator.type.is.not.an.expression", o.getText()))
          .create();
        return false;
      }
      return true;
    }

    /**
     * Unlike the expression chain, the unexported-type report here does not stop the later checks,
     * so one type reference may receive more than one error.
     */
    @Override
    public void visitTypeReferenceExpression(@NotNull GoTypeReferenceExpression o) {
      super.visitTypeReferenceExpression(o);
      PsiElement type = o.resolve();
      if (type != null && GoPsiUtil.isUnexportedAndFromOtherPackage(type, o)) {
        PsiElement id = o.getIdentifier();
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.unexported.type.usage", id.getText());
        myHolder.newErrorAnnotation(id, message).withFix(new GoExportQuickFix(o)).create();
      }
      // A type passed to a builtin-looking call that is not truly builtin (for example a user
      // function shadowing make) is left alone: the not-a-type check below would misfire there.
      PsiElement parent = o.getParent();
      if (parent instanceof GoType && parent.getParent() instanceof GoBuiltinArgumentList) {
        PsiElement callExpression = parent.getParent().getParent();
        if (callExpression instanceof GoBuiltinCallExpr && !((GoBuiltinCallExpr)callExpression).isTrulyBuiltin()) {
          return;
        }
      }
      // A type reference whose parent is another type reference is the qualifier part, e.g. the
      // pkg in pkg.T, and is naturally a package, so it is exempt from both reports below.
      boolean isQualifier = parent instanceof GoTypeReferenceExpression;
      if (type != null && !isQualifier) {
        if (GoPsiUtil.isImportSpecOrPackage(type)) {
          myHolder.newErrorAnnotation(o, useOfPackageNameWithoutSelectorMessage(o)).create();
        }
        else if (!(type instanceof GoTypeSpec || type instanceof GoTypeReferenceExpression ||
                   type instanceof GoTypeParamDefinition || isNilCaseOfTypeSwitch(o, type))) {
          myHolder.newErrorAnnotation(
            o, GoInspectionMessageWithI18n.message("go.error.annotator.reference.is.not.a.type", o.getIdentifier().getText())).create();
        }
      }
    }

    /**
     * The spec checkers in the following visit methods all run after the superclass visit and
     * report through the same holder.
     */
    @Override
    public void visitExprSwitchStatement(@NotNull GoExprSwitchStatement o) {
      super.visitExprSwitchStatement(o);
      new GoExpressionSwitchStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitTypeSwitchStatement(@NotNull GoTypeSwitchStatement o) {
      super.visitTypeSwitchStatement(o);
      new GoTypeSwitchStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitForStatement(@NotNull GoForStatement o) {
      super.visitForStatement(o);
      new GoForStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitSelectStatement(@NotNull GoSelectStatement o) {
      super.visitSelectStatement(o);
      new GoSelectStatementSpecChecker(myHolder).run(o);
    }

    /**
     * True only for the nil in "case nil:" of a type switch. Parenthesised types and the case's
     * type list are skipped upward so that "case (nil), int:" still reaches the GoTypeCaseClause.
     */
    private static boolean isNilCaseOfTypeSwitch(@NotNull GoTypeReferenceExpression o, @NotNull PsiElement resolve) {
      PsiElement parent = o.getParent();
      return (parent instanceof GoType) &&
             PsiTreeUtil.skipParentsOfType(parent, GoParType.class, GoTypeList.class) instanceof GoTypeCaseClause &&
             GoExpressionUtil.isNil(resolve);
    }

    /**
     * Only map literals are checked: every element must carry a key, so map[string]int{1} reports
     * the element "1". Non-map literals and a literal with no value body are skipped.
     */
    @Override
    public void visitCompositeLit(@NotNull GoCompositeLit o) {
      if (!(o.getType() instanceof GoMapType)) return;
      GoLiteralValue value = o.getLiteralValue();
      if (value == null) return;
      for (GoElement element : value.getElementList()) {
        if (element.getKey() == null) {
          myHolder.newErrorAnnotation(element, GoInspectionMessageWithI18n.message("go.error.annotator.missing.key.in.map.literal")).create();
        }
      }
    }

    /**
     * A ".(type)" assertion is only legal as a type switch guard; elsewhere it is reported and
     * nothing more is checked. In the guard case the guard is passed on so the message names the
     * switch guard; a regular assertion passes itself and gets the type-assertion wording.
     */
    @Override
    public void visitTypeAssertionExpr(@NotNull GoTypeAssertionExpr o) {
      if (o.getType_() != null) {
        PsiElement parent = o.getParent();
        if (!(parent instanceof GoTypeSwitchGuard)) {
          myHolder.newErrorAnnotation(o, GoInspectionMessageWithI18n.message("go.error.annotator.use.of.type.outside.type.switch")).create();
          return;
        }
        checkTypeAssertionExpression(o.getExpression(), parent);
      }
      else {
        checkTypeAssertionExpression(o.getExpression(), o);
      }
    }

    /**
     * The operand's underlying type must be an interface or a GoCType; an operand whose type
     * cannot be computed is skipped rather than reported.
     */
    private void checkTypeAssertionExpression(@NotNull GoExpression expression, @NotNull PsiElement typeAssertionOrGuard) {
      GoType type = expression.getGoType(null);
      if (type == null) return;

      GoType underlyingType = type.getUnderlyingType(expression);
      // For "x.(int)" with x of type int the underlying type is not an interface, so an error is
      // placed on x naming the full assertion text and x's type.
      if (!(underlyingType instanceof GoInterfaceType) && !(underlyingType instanceof GoCType)) {
        GoInspectionMessage message = typeAssertionOrGuard instanceof GoTypeAssertionExpr
                                      ? GoInspectionMessageWithI18n.message("go.error.annotator.invalid.type.assertion",
                                                                 typeAssertionOrGuard.getText(), type.getPresentationText())
                                      : GoInspectionMessageWithI18n.message("go.error.annotator.invalid.type.switch.guard",
                                                                 typeAssertionOrGuard.getText(), type.getPresentationText());
        myHolder.newErrorAnnotation(expression, message).create();
      }
    }

    /**
     * Keys of a map type must be comparable; a missing key type is left to the parser.
     */
    @Override
    public void visitMapType(@NotNull GoMapType o) {
      super.visitMapType(o);
      GoType keyType = o.getKeyType();
      if (keyType != null && !GoTypeUtil.isComparable(keyType, null)) {
        myHolder.newErrorAnnotation(keyType, GoInspectionMessageWithI18n.message("go.error.annotator.map.key.type.is.not.comparable")).create();
      }
    }

    /**
     * make and new are recognised by their text, and only when the call is truly builtin, so a
     * local function named make is not checked.
     */
    @Override
    public void visitBuiltinCallExpr(@NotNull GoBuiltinCallExpr o) {
      if (o.isTrulyBuiltin()) {
        if (o.getExpression().textMatches("make")) {
          checkMakeCall(o);
        }
        else if (o.getExpression().textMatches("new")) {
          checkNewCall(o);
        }
      }
    }

    /**
     * Runs four independent checks; the spec checker at the end runs whatever the earlier ones
     * reported.
     */
    @Override
    public void visitCallExpr(@NotNull GoCallExpr o) {
      int resultCount = GoInspectionUtil.getExpressionResultCount(o);
      // A call returning nothing is allowed only as a statement on its own or directly under
      // defer/go. skipParens makes "(f())" judged by the parent of the outermost parentheses.
      if (resultCount == 0) {
        PsiElement parent = GoPsiUtil.skipParens(o).getParent();
        boolean simpleStatement = parent instanceof GoLeftHandExprList && parent.getParent() instanceof GoSimpleStatement;
        boolean inDeferOrGo = parent instanceof GoDeferStatement || parent instanceof GoGoStatement;
        if (!simpleStatement && !inDeferOrGo) {
          myHolder.newErrorAnnotation(
            o, GoInspectionMessageWithI18n.message("go.error.annotator.call.used.as.value.but.it.returns.nothing", o.getText()))
            .create();
        }
      }
      // More than one result is only an error in the contexts that
      // isMultipleValueInSingleValueContext recognises.
      if (resultCount > 1 && isMultipleValueInSingleValueContext(o)) {
        myHolder.newErrorAnnotation(o, multipleValueInSingleValueContextMessage(o)).create();
      }
      if (GoPsiUtil.isBuiltinFunctionCall(o, "cap", "len")) {
        checkCapOrLenCall(o);
      }
      new GoCallExpressionSpecChecker(myHolder).run(o);
    }

    /**
     * The nearest enclosing switch, statements holder or function literal is found first. If it is
     * an expression switch, the error applies only when the call is the switch tag itself,
     * parentheses removed. Otherwise the call must be an argument of another call with a different
     * number of arguments than one: f(g()) passes when g returns two values, f(g(), 1) does not.
     */
    private static boolean isMultipleValueInSingleValueContext(@NotNull GoCallExpr callExpression) {
      PsiElement parent =
        PsiTreeUtil.getParentOfType(callExpression, GoExprSwitchStatement.class, GoStatementsHolder.class, GoFunctionLit.class);
      GoExprSwitchStatement switchStatement = ObjectUtils.tryCast(parent, GoExprSwitchStatement.class);
      if (switchStatement != null) {
        GoExpression condition = switchStatement.getCondition();
        return condition != null && condition.unwrapParentheses() == callExpression;
      }
      GoCallExpr parentCall = GoInspectionUtil.findCallFromArgument(callExpression);
      return parentCall != null && parentCall.getArgumentList().getExpressionList().size() != 1;
    }

    /**
     * Shortens the call to "name()" when it has no arguments and "name(...)" otherwise, then
     * appends a space and the type's presentation text when that text is non-empty. A call pair(1)
     * whose type has no presentation text yields just "pair(...)".
     */
    @NotNull
    public static GoInspectionMessage multipleValueInSingleValueContextMessage(@NotNull GoCallExpr call) {
      String callExpressionText = call.getExpression().getText();
      String callText = call.getArgumentList().getExpressionList().isEmpty() ? callExpressionText + "()" : callExpressionText + "(...)";
      GoType type = call.getGoType(null);
      String typeText = type != null ? type.getPresentationText() : "";
      String text = typeText.isEmpty() ? callText : callText + " " + typeText;
      return GoInspectionMessageWithI18n.message("go.error.annotator.multiple.value.in.single.value.context", text);
    }

    /**
     * Only top-level type declarations are checked. Each spec named init is reported, and alias
     * declarations are reported when the module's SDK does not support type aliases; without a
     * module the alias check is skipped.
     */
    @Override
    public void visitTypeDeclaration(@NotNull GoTypeDeclaration o) {
      if (!(o.getParent() instanceof GoFile)) return;
      com.intellij.openapi.module.Module module = GoUtil.module(o);
      for (GoTypeSpec spec : o.getTypeSpecList()) {
        checkInitTextMatches(spec, spec);
        if (module != null && spec.isTypeAlias() && !GoSdkService.getInstance(module.getProject()).getSdk(module).supportsTypeAliases()) {
          myHolder.newErrorAnnotation(
            spec.getSpecType(), GoInspectionMessageWithI18n.message("go.error.annotator.type.aliases.are.available.since.go.1.9")).create();
        }
      }
    }

    @Override
    public void visitConstDeclaration(@NotNull GoConstDeclaration o) {
      super.visitConstDeclaration(o);
      new GoConstDeclarationSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitVarDeclaration(@NotNull GoVarDeclaration o) {
      super.visitVarDeclaration(o);
      new GoVariableDeclarationSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration o) {
      super.visitShortVarDeclaration(o);
      new GoShortVariableDeclarationSpecChecker(myHolder).run(o);
    }

    /**
     * Only top-level var/const declarations are checked. The callback returns true so every
     * definition in the declaration is visited, and an offending init is reported on the
     * definition's parent, not the name alone.
     */
    @Override
    public void visitVarOrConstDeclaration(@NotNull GoVarOrConstDeclaration o) {
      if (!(o.getParent() instanceof GoFile)) return;
      GoPsiUtil.processDefinitions(o, definition -> {
        GoNamedElement namedDefinition = (GoNamedElement)definition;
        checkInitTextMatches(namedDefinition.getParent(), namedDefinition);
        return true;
      });
    }

    @Override
    public void visitFunctionOrMethodDeclaration(@NotNull GoFunctionOrMethodDeclaration o) {
      super.visitFunctionOrMethodDeclaration(o);
      new GoFunctionDeclarationSpecChecker(myHolder).run(o);
    }

    /**
     * Applies only to top-level functions named init or recognised as main. A non-void result and
     * a non-empty parameter list are reported separately with the same message and fix, so "func
     * main(x int) int" gets two errors.
     */
    @Override
    public void visitFunctionDeclaration(@NotNull GoFunctionDeclaration o) {
      super.visitFunctionDeclaration(o);
      if (!(o.getParent() instanceof GoFile)) return;
      if (!isInitOrMainFunction(o)) return;

      GoSignature signature = o.getSignature();
      if (signature == null) {
        return;
      }
      GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.main.or.init.has.invalid.signature", o.getName());
      GoEmptySignatureQuickFix action = new GoEmptySignatureQuickFix(o);
      GoResult result = signature.getResult();
      if (result != null && !result.isVoid()) {
        myHolder.newErrorAnnotation(result, message).withFix(action).create();
      }
      GoParameters parameters = signature.getParameters();
      if (!parameters.getParameterDeclarationList().isEmpty()) {
        myHolder.newErrorAnnotation(parameters, message).withFix(action).create();
      }
    }

    /**
     * Type arguments written as an index are checked first. Then a three-index slice of a string
     * is rejected: for s[0:1:2] the error range runs from the second colon to the end of the third
     * index, covering ":2", and the fix deletes exactly that range. Any colon count other than two
     * skips the report.
     */
    @Override
    public void visitIndexOrSliceExpr(@NotNull GoIndexOrSliceExpr o) {
      if (o.getType() != null) {
        new GoTypeParametersSpecChecker(myHolder).run(o.getType());
      }

      GoExpression expr = o.getExpression();
      GoExpression thirdIndex = o.getIndices().third; // foo[0:1:2]
      if (expr != null && thirdIndex != null && GoTypeUtil.isString(expr.getGoType(null), o)) {
        ASTNode[] colons = o.getNode().getChildren(TokenSet.create(GoTypes.COLON));
        if (colons.length != 2) return;
        PsiElement secondColon = colons[1].getPsi();
        TextRange range = TextRange.create(secondColon.getTextRange().getStartOffset(), thirdIndex.getTextRange().getEndOffset());
        myHolder.newErrorAnnotation(
          range, GoInspectionMessageWithI18n.message("go.error.annotator.invalid.index.or.slice.operation", o.getText()))
          .withFix(new GoDeleteRangeQuickFix(secondColon, thirdIndex, GoBundle.message("go.fix.delete.third.index.name")))
          .create();
      }
    }

    /**
     * Expression lists belonging to an assignment are handled elsewhere. checkSyntaxOnly is set
     * for the init statement of a switch without tag or semicolon, or of an if without condition,
     * where only the count is checked. A statement like "a, b" with two expressions gets an
     * unexpected-end error on the last one.
     */
    @Override
    public void visitLeftHandExprList(@NotNull GoLeftHandExprList o) {
      PsiElement parent = o.getParent();
      if (parent instanceof GoAssignmentStatement) return;

      PsiElement grand = parent.getParent();
      boolean checkSyntaxOnly = (grand instanceof GoExprSwitchStatement
                                 && ((GoExprSwitchStatement)grand).getExpression() == null
                                 && ((GoExprSwitchStatement)grand).getSemicolon() == null)
                                || (grand instanceof GoIfStatement
                                    && ((GoIfStatement)grand).getExpression() == null);
      List<GoExpression> list = o.getExpressionList();
      GoExpression last = ContainerUtil.getLastItem(list);
      if (last == null) return;

      if (list.size() > 1) {
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.unexpected.end.of.statement");
        myHolder.newErrorAnnotation(last.getTextRange(), message).create();
        return;
      }
      if (checkSyntaxOnly) return;
      new GoExpressionStatementSpecChecker(myHolder).run(last);
    }

    /**
     * Reports three malformed shapes. An error is needed when there is no condition but the
     * statement is followed by a separator, when both statement and condition are missing, or when
     * the statement slot holds an else.
     */
    @Override
    public void visitIfStatement(@NotNull GoIfStatement o) {
      GoExpression expression = o.getExpression();
      GoStatement statement = o.getStatement();

      PsiElement semicolon = o.getSemicolon();
      boolean hasNewLineAfterStatement = GoPsiUtil.hasNewLineAfter(statement);
      boolean hasSeparator = semicolon != null || hasNewLineAfterStatement;

      if (expression == null && statement != null && hasSeparator || statement == null && expression == null || statement instanceof GoElseStatement) {
        // When a newline follows the statement, the error goes on the next leaf if it is still
        // inside the if, otherwise on the statement or the if keyword. A bare newline leaf is
        // marked after end of line so the mark stays visible; all other cases become a
        // missing-condition error on the if keyword.
        if (hasNewLineAfterStatement && !(statement instanceof GoElseStatement)) {
          PsiElement anchor = ObjectUtils.notNull(statement, o.getIf());
          PsiElement leafAfterAnchor = PsiTreeUtil.nextLeaf(anchor, true);
          PsiElement elementToReport = (leafAfterAnchor != null && PsiTreeUtil.isAncestor(o, leafAfterAnchor, true))
                                       ? leafAfterAnchor : anchor;
          GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.unexpected.newline.after.if");
          if (elementToReport.textMatches("\n")) {
            myHolder.newErrorAnnotation(elementToReport, message).afterEndOfLine().create();
          }
          else {
            myHolder.newErrorAnnotation(elementToReport, message).create();
          }
        }
        else {
          myHolder
            .newErrorAnnotation(o.getIf(), GoInspectionMessageWithI18n.message("go.error.annotator.missing.condition.in.if.statement"))
            .create();
        }
      }
      // A statement directly followed by the condition with no semicolon or newline, as in "if x
      // := f() x > 0", gets an error spanning the gap between the two.
      if (statement != null && expression != null && !hasSeparator) {
        TextRange range = TextRange.create(statement.getTextRange().getEndOffset(), expression.getTextRange().getStartOffset());
        myHolder.newErrorAnnotation(range, GoInspectionMessageWithI18n.message("go.error.annotator.semicolon.is.missing")).create();
      }
    }

    @Override
    public void visitIncDecStatement(@NotNull GoIncDecStatement o) {
      super.visitIncDecStatement(o);
      new GoIncDecStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitAssignmentStatement(@NotNull GoAssignmentStatement o) {
      super.visitAssignmentStatement(o);
      new GoAssignmentStatementSpecChecker(myHolder).run(o);
    }

    /**
     * A label directly around the fallthrough is stepped over before finding the case clause. In
     * an expression switch it must be the last statement of its clause, labels unwrapped, and that
     * clause must not be the switch's last case. In a type switch case it is always rejected, and
     * outside any case clause it is reported as out of place.
     */
    @Override
    public void visitFallthroughStatement(@NotNull GoFallthroughStatement o) {
      super.visitFallthroughStatement(o);
      PsiElement parent = o.getParent();
      if (parent instanceof GoLabeledStatement) {
        parent = parent.getParent();
      }
      GoCaseClause caseClause = ObjectUtils.tryCast(parent, GoCaseClause.class);
      if (caseClause instanceof GoExprCaseClause) {
        GoStatement lastStatement = ContainerUtil.getLastItem(caseClause.getStatementList());
        if (lastStatement instanceof GoLabeledStatement) {
          lastStatement = ((GoLabeledStatement)lastStatement).getStatement();
        }

        if (lastStatement != null && !lastStatement.equals(o)) {
          myHolder.newErrorAnnotation(o, GoInspectionMessageWithI18n.message("go.error.annotator.fallthrough.statement.out.of.place")).create();
          return;
        }

        GoExprSwitchStatement switchStatement = PsiTreeUtil.getParentOfType(caseClause, GoExprSwitchStatement.class);
        if (switchStatement != null) {
          GoExprCaseClause lastCase = ContainerUtil.getLastItem(switchStatement.getExprCaseClauseList());
          if (caseClause.equals(lastCase)) {
            myHolder.newErrorAnnotation(
              o, GoInspectionMessageWithI18n.message("go.error.annotator.cannot.fallthrough.final.case.in.switch")).create();
          }
        }
      }
      else if (caseClause instanceof GoTypeCaseClause) {
        myHolder.newErrorAnnotation(o, GoInspectionMessageWithI18n.message("go.error.annotator.cannot.fallthrough.in.type.switch")).create();
      } else {
        myHolder.newErrorAnnotation(o, GoInspectionMessageWithI18n.message("go.error.annotator.fallthrough.statement.out.of.place")).create();
      }
    }

    @Override
    public void visitComment(@NotNull PsiComment o) {
      super.visitComment(o);
      if (o.getTokenType() == GoParserDefinition.Lazy.MULTILINE_COMMENT && !o.getText().endsWith("*/")) {
        int errorStart = StringUtil.trimTrailing(o.getText(), '\n').length() - 1;
        TextRange errorRange = TextRange.from(errorStart + o.getTextRange().getStartOffset(), 1);
        myHolder.newErrorAnnotation(errorRange, GoInspectionMessageWithI18n.message("go.error.annotator.end.of.file.in.comment")).create();
      }
    }

    /**
     * Only arrays with an explicit length are checked. The length must be constant, then
     * non-negative, then representable as int; each failure reports and stops, so [-1]int only
     * gets the non-negative error. A constant whose value cannot be computed is skipped after the
     * first check.
     */
    @Override
    public void visitArrayOrSliceType(@NotNull GoArrayOrSliceType o) {
      super.visitArrayOrSliceType(o);
      if (!o.isArray()) return;

      GoExpression arrayLengthExpression = o.getExpression();
      if (arrayLengthExpression == null) return;

      if (!arrayLengthExpression.isConstant()) {
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.array.bound.must.be.a.constant.expression",
                                                               arrayLengthExpression.getText());
        myHolder.newErrorAnnotation(arrayLengthExpression, message).create();
        return;
      }
      Value<?> value = arrayLengthExpression.getValue();
      if (value == null) return;
      Long integerValue = value.getInteger();
      if (integerValue != null && integerValue < 0) {
        GoInspectionMessage message =
          GoInspectionMessageWithI18n.message("go.error.annotator.array.bound.must.be.non.negative", arrayLengthExpression.getText());
        myHolder.newErrorAnnotation(arrayLengthExpression, message).create();
        return;
      }

      GoType type = arrayLengthExpression.getGoType(null);

      // Only a definite ThreeState.NO counts; an UNSURE answer from the representability check
      // reports nothing.
      if (type != null && GoInvalidExpressionConversionInspection.isRepresentable(arrayLengthExpression, value, type, GoLightType.getIntType(o), false) == ThreeState.NO) {
        GoInspectionMessage message = GoInspectionMessageWithI18n.message("go.error.annotator.array.bound.must.be.representable.by.int.type", arrayLengthExpression.getText());
        myHolder.newErrorAnnotation(arrayLengthExpression, message).create();
      }
    }

    /**
     * init is matched by name; main is delegated to GoPsiUtil.
     */
    private static boolean isInitOrMainFunction(@NotNull GoFunctionDeclaration o) {
      return "init".equals(o.getName()) || GoPsiUtil.isMainFunction(o);
    }

    /**
     * Requires exactly one argument with a known type; GoCType operands are skipped. Types passing
     * isCapAvailableTo are valid for both builtins, while strings and maps are accepted only for
     * len, so cap(m) on a map is reported but len(m) is not.
     */
    private void checkCapOrLenCall(@NotNull GoCallExpr call) {
      List<GoExpression> exprs = call.getArgumentList().getExpressionList();
      if (exprs.size() != 1) return;
      GoExpression first = ContainerUtil.getFirstItem(exprs);
      GoType exprType = first != null ? first.getGoType(null) : null;
      if (exprType == null) return;
      boolean isLen = call.getExpression().textMatches("len");
      GoType baseType = exprType.getUnderlyingType(first);
      if (baseType instanceof GoCType) return;
      if (GoTypeUtil.isCapAvailableTo(baseType, first)) return;
      if (isLen && (GoTypeUtil.isString(baseType, first) || baseType instanceof GoMapType)) return;
      GoInspectionMessage message = isLen
                                    ? GoInspectionMessageWithI18n.message("go.error.annotator.invalid.argument.for.len")
                                    : GoInspectionMessageWithI18n.message("go.error.annotator.invalid.argument.for.cap");
      myHolder.newErrorAnnotation(first, message).create();
    }

    /**
     * Reports the whole spec, e.g. "var init = 1", since the name init is reserved for functions.
     */
    private void checkInitTextMatches(@NotNull PsiElement spec, @NotNull GoNamedElement definition) {
      if ("init".equals(definition.getName())) {
        myHolder
          .newErrorAnnotation(spec, GoInspectionMessageWithI18n.message("go.error.annotator.cannot.declare.init.must.be.a.function"))
          .create();
      }
    }

    /**
     * new takes exactly one type and no expressions: a missing type is reported by
     * reportMissingBuiltinCallType, and any extra expression flags the whole argument list.
     */
    private void checkNewCall(@NotNull GoBuiltinCallExpr call) {
      GoBuiltinArgumentList args = call.getBuiltinArgumentList();
      GoType type = args.getType();
      if (type == null) {
        reportMissingBuiltinCallType(call);
        return;
      }
      if (!args.getExpressionList().isEmpty()) {
        myHolder
          .newErrorAnnotation(args, GoInspectionMessageWithI18n.message("go.error.annotator.too.many.arguments.to.new"))
          .create();
      }
    }

    /**
     * make is checked on the type's contextless underlying type, so a named slice type is accepted
     * like []int; only slices, channels and maps pass canMakeType.
     */
    private void checkMakeCall(@NotNull GoBuiltinCallExpr call) {
      GoBuiltinArgumentList args = call.getBuiltinArgumentList();
      GoType type = args.getType();
      if (type == null) {
        reportMissingBuiltinCallType(call);
        return;
      }
      GoType baseType = type.getContextlessUnderlyingType();
      if (canMakeType(baseType)) {
        checkMakeArguments(call, args.getExpressionList(), baseType);
      }
      else {
        myHolder
          .newErrorAnnotation(type, GoInspectionMessageWithI18n.message("go.error.annotator.cannot.make.type", type.getPresentationText()))
          .create();
      }
    }

    /**
     * When the parser found no type, the first argument is reported as not a type; with no
     * arguments at all the whole argument list is reported as missing.
     */
    private void reportMissingBuiltinCallType(@NotNull GoBuiltinCallExpr call) {
      GoBuiltinArgumentList args = call.getBuiltinArgumentList();
      GoExpression first = ContainerUtil.getFirstItem(args.getExpressionList());
      if (first != null) {
        myHolder
          .newErrorAnnotation(first, GoInspectionMessageWithI18n.message("go.error.annotator.argument.is.not.a.type", first.getText()))
          .create();
      }
      else {
        myHolder
          .newErrorAnnotation(args, GoInspectionMessageWithI18n.message("go.error.annotator.missing.argument.to.make"))
          .create();
      }
    }

    /**
     * An array-or-slice type with a length expression is an array and cannot be made; a null type
     * returns false.
     */
    private static boolean canMakeType(@Nullable GoType type) {
      if (type instanceof GoArrayOrSliceType) {
        return ((GoArrayOrSliceType)type).getExpression() == null; // slice
      }
      return type instanceof GoChannelType || type instanceof GoMapType;
    }

    /**
     * Argument counts are validated first and a count error stops here. Each remaining argument
     * must have a numeric underlying type: index 0 is the size and later ones the capacity, so
     * make([]int, 1, "a") reports a capacity error on "a". Unknown types and GoCType arguments are
     * skipped.
     */
    private void checkMakeArguments(@NotNull GoBuiltinCallExpr call, @NotNull List<GoExpression> list, @Nullable GoType baseType) {
      if (!processMakeArgumentsCount(call, list, baseType)) {
        return;
      }

      for (int i = 0; i < list.size(); i++) {
        GoExpression expression = list.get(i);
        GoType type = expression.getGoUnderlyingType(null);
        if (type != null && !(type instanceof GoCType) && !GoTypeUtil.isNumericType(type, expression)) {
          GoInspectionMessage message = i == 0
                                        ? GoInspectionMessageWithI18n
                                          .message("go.error.annotator.non.integer.size.argument.to.make")
                                        : GoInspectionMessageWithI18n
                                          .message("go.error.annotator.non.integer.capacity.argument.to.make");
          myHolder.newErrorAnnotation(expression, message).create();
        }
      }
    }

    /**
     * Slices need one or two arguments after the type, channels and maps at most one. make([]int)
     * reports a missing len and make(map[string]int, 1, 2) too many arguments, both on the whole
     * call; returns true when the count is acceptable.
     */
    private boolean processMakeArgumentsCount(@NotNull GoBuiltinCallExpr call, @NotNull List<GoExpression> list, @Nullable GoType baseType) {
      if (baseType instanceof GoArrayOrSliceType) {
        if (list.isEmpty()) {
          myHolder.newErrorAnnotation(call, GoInspectionMessageWithI18n.message("go.error.annotator.missing.len.argument.to.make")).create();
          return false;
        }
        if (list.size() > 2) {
          myHolder.newErrorAnnotation(call, GoInspectionMessageWithI18n.message("go.error.annotator.too.many.arguments.to.make")).create();
          return false;
        }
      }
      if ((baseType instanceof GoChannelType || baseType instanceof GoMapType) && list.size() > 1) {
        myHolder.newErrorAnnotation(call, GoInspectionMessageWithI18n.message("go.error.annotator.too.many.arguments.to.make")).create();
        return false;
      }
      return true;
    }

    /**
     * Parentheses and unary operators are skipped upward. The type is legal as a selector base, as
     * a call or builtin call target such as int(x), or inside an index expression that is a call
     * or conversion with type instantiation; anything else, like "v := int", is illegal.
     */
    private static boolean isIllegalUseOfTypeAsExpression(@NotNull PsiElement e) {
      PsiElement parent = PsiTreeUtil.skipParentsOfType(e, GoParenthesesExpr.class, GoUnaryExpr.class);
      if (parent instanceof GoReferenceExpression) return false;
      return !(parent instanceof GoCallExpr) &&
             !(parent instanceof GoBuiltinCallExpr) &&
             !(parent instanceof GoIndexOrSliceExpr && GoPsiUtil.isCallOrConversionWithTypeInstantiation((GoIndexOrSliceExpr)parent));
    }

    /**
     * Both literal checkers run on every literal.
     */
    @Override
    public void visitLiteral(@NotNull GoLiteral o) {
      super.visitLiteral(o);
      new GoNumericLiteralSpecChecker(myHolder).run(o);
      new GoRuneLiteralSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitStringLiteral(@NotNull GoStringLiteral o) {
      super.visitStringLiteral(o);
      new GoStringLiteralSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitInterfaceType(@NotNull GoInterfaceType o) {
      super.visitInterfaceType(o);
      new GoInterfaceTypeSpecChecker.TypeChecker(myHolder).run(o);
    }

    /**
     * The interface type itself is checked by visitInterfaceType; this adds spec-level checks only
     * when the declared type is an interface.
     */
    @Override
    public void visitTypeSpec(@NotNull GoTypeSpec o) {
      super.visitTypeSpec(o);
      GoType type = o.getSpecType().getType();
      if (type instanceof GoInterfaceType) {
        new GoInterfaceTypeSpecChecker.TypeSpecChecker(myHolder).run(o);
      }
    }

    /**
     * Named signature owners, function literals and function types all go through the same
     * function type checker; literals additionally get the declaration checker.
     */
    @Override
    public void visitNamedSignatureOwner(@NotNull GoNamedSignatureOwner o) {
      super.visitNamedSignatureOwner(o);
      new GoFunctionTypeSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitFunctionLit(@NotNull GoFunctionLit o) {
      super.visitFunctionLit(o);
      new GoFunctionTypeSpecChecker(myHolder).run(o);
      new GoFunctionDeclarationSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitFunctionType(@NotNull GoFunctionType o) {
      super.visitFunctionType(o);
      new GoFunctionTypeSpecChecker(myHolder).run(o);
    }

    /**
     * go and defer statements share one checker.
     */
    @Override
    public void visitGoStatement(@NotNull GoGoStatement o) {
      super.visitGoStatement(o);
      new GoDeferGoStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitDeferStatement(@NotNull GoDeferStatement o) {
      super.visitDeferStatement(o);
      new GoDeferGoStatementSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitStructType(@NotNull GoStructType o) {
      super.visitStructType(o);
      new GoStructTypeSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitUnaryExpr(@NotNull GoUnaryExpr o) {
      super.visitUnaryExpr(o);
      new GoAddressOperatorsSpecChecker(myHolder).run(o);
    }

    @Override
    public void visitLabelDefinition(@NotNull GoLabelDefinition o) {
      super.visitLabelDefinition(o);
      new GoLabelScopesSpecChecker(myHolder).run(o);
    }

    /**
     * Type parameter checks cover type arguments, constraints and parameter lists, and index
     * expressions that carry a type.
     */
    @Override
    public void visitTypeArguments(@NotNull GoTypeArguments o) {
      new GoTypeParametersSpecChecker(myHolder).run(o.getType());
    }

    @Override
    public void visitTypeConstraints(@NotNull GoTypeConstraints o) {
      new GoTypeParametersSpecChecker(myHolder).run(o.getType_());
    }

    @Override
    public void visitTypeParameters(@NotNull GoTypeParameters o) {
      new GoTypeParametersSpecChecker(myHolder).run(o);
    }
  }
}
