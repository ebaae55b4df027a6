/*
 * Reports Go operations whose operand types don't fit the operator or target: unary and binary
 * operators, typed var/const specs, short variable declarations, plain and compound assignments,
 * channel sends and increment/decrement statements. buildGoVisitor returns a visitor whose visit
 * methods resolve each operand's type and underlying type, skip operands whose underlying type is
 * a GoCType, and pass the rest to shared helpers. processAssignments pairs the left and right
 * sides of a statement, and each pair goes either to an assignability check or, for compound
 * operators, to the same binary-operator check used by binary expressions. That binary check runs
 * nil handling, type mismatch, untyped constant conversion and then per-operand operator
 * applicability, and any stage that reports ends it.
 */
package com.selradex.inspections;

import com.selradex.GoTypes;
import com.selradex.psi.GoAssignmentStatement;
import com.selradex.psi.GoBinaryExpr;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIncDecStatement;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoSendStatement;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeOwner;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoExpressionUtil;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.Complex;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.Consumer;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBinaryAndUnaryExpressionTypesCompatibilityInspection extends GoInspectionBase {
  /**
   * Multiplicative operators with their compound-assignment forms; the _ASSIGN variants are listed
   * because compound assignments go through the same binary check as plain expressions.
   */
  private static final TokenSet MUL_OP = TokenSet.create(GoTypes.MUL, GoTypes.MUL_ASSIGN, GoTypes.QUOTIENT, GoTypes.QUOTIENT_ASSIGN);

  /**
   * Shift operators; these skip the mismatch and constant-conversion stages and instead check that
   * the left side is integral and the right side is an unsigned or non-negative integer count.
   */
  private static final TokenSet SHIFT_OP =
    TokenSet.create(GoTypes.SHIFT_LEFT, GoTypes.SHIFT_LEFT_ASSIGN,
                    GoTypes.SHIFT_RIGHT, GoTypes.SHIFT_RIGHT_ASSIGN);

  /**
   * Logical operators; their operands must be boolean, and they share the assignability relaxation
   * in isTypesMismatch with the comparison operators.
   */
  private static final TokenSet BOOL_OP = TokenSet.create(GoTypes.COND_OR, GoTypes.COND_AND);

  private static final TokenSet PLUS_OP = TokenSet.create(GoTypes.PLUS, GoTypes.PLUS_ASSIGN);

  private static final TokenSet MINUS_OP = TokenSet.create(GoTypes.MINUS, GoTypes.MINUS_ASSIGN);

  private static final TokenSet COMPARE_OP = TokenSet.create(GoTypes.EQ, GoTypes.NOT_EQ);

  /**
   * Ordering comparisons; apart from the operand check, processNil reports these even when a nil
   * comparison would otherwise be accepted.
   */
  private static final TokenSet ORDERED_COMPARE_OP =
    TokenSet.create(GoTypes.LESS, GoTypes.LESS_OR_EQUAL, GoTypes.GREATER, GoTypes.GREATER_OR_EQUAL);

  /**
   * Operators allowed only on integers: bitwise and/or/xor, and-not and remainder, each with its
   * compound-assignment form.
   */
  private static final TokenSet INTEGER_OP =
    TokenSet.create(GoTypes.BIT_OR, GoTypes.BIT_OR_ASSIGN, GoTypes.BIT_XOR, GoTypes.BIT_XOR_ASSIGN,
                    GoTypes.BIT_CLEAR, GoTypes.BIT_CLEAR_ASSIGN, GoTypes.REMAINDER, GoTypes.REMAINDER_ASSIGN,
                    GoTypes.BIT_AND, GoTypes.BIT_AND_ASSIGN);

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // Anonymous visitor whose helpers all report through the holder captured from the enclosing
    // method.
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitUnaryExpr(@NotNull GoUnaryExpr o) {
        PsiElement operator = o.getOperator();
        if (operator == null) return;

        // Operand type and underlying type are both needed: the underlying one drives the checks,
        // while the declared one is shown in messages.
        GoType type = o.getExpression() != null ? o.getExpression().getGoType(null) : null;
        GoType underlyingType = type != null ? type.getUnderlyingType() : null;
        if (underlyingType == null || underlyingType instanceof GoCType) return;

        IElementType operatorType = operator.getNode().getElementType();
        // Operators not handled by isOperatorApplicableToUnaryExpressionType count as applicable,
        // so the receive operator always falls through to the channel checks below.
        if (!isOperatorApplicableToUnaryExpressionType(operatorType, underlyingType)) {
          registerInvalidOperator(o, operator.getText(), type);
        }
        else if (operatorType == GoTypes.SEND_CHANNEL) {
          // A receive needs a channel underneath; a channel whose direction is RECEIVER is
          // reported, and any other direction is accepted.
          if (underlyingType instanceof GoChannelType) {
            if (((GoChannelType)underlyingType).getDirection() == GoPsiImplUtil.ChannelDirection.RECEIVER) {
              registerInvalidOperation(o, "receive from send-only type " + type.getPresentationText());
            }
          }
          else {
            registerInvalidOperation(o, "receive from non-chan type " + type.getPresentationText());
          }
        }
      }

      @Override
      public void visitBinaryExpr(@NotNull GoBinaryExpr o) {
        PsiElement operator = o.getOperator();
        // A binary expression without an operator element is not checked; the four-argument
        // overload does the work, and the expression itself is the element reported.
        if (operator != null) checkTypesCompatibility(o.getLeft(), o.getRight(), operator, o);
      }

      @Override
      public void visitVarOrConstSpec(@NotNull GoVarOrConstSpec o) {
        // Specs without an explicit type are skipped; blank names are passed as checkable, unlike
        // the other assignment forms.
        if (o.getType() == null) return;
        GoVarOrConstSpec<? extends GoVarOrConstDefinition> spec = o;
        checkTypesCompatibility(spec.getDefinitionList(), spec.getExpressionList(), true);
      }

      @Override
      public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration o) {
        checkTypesCompatibility(o.getVarDefinitionList(), o.getExpressionList(), false);
      }

      @Override
      public void visitAssignmentStatement(@NotNull GoAssignmentStatement o) {
        PsiElement operator = o.getAssignOp().getOperator();
        if (operator == null) return;

        // A plain "=" only needs each right value to be assignable to its target. A compound
        // operator such as "+=" instead runs the binary-operator check on each left/right pair,
        // reporting on the whole statement.
        if (operator.getNode().getElementType() == GoTypes.ASSIGN) {
          checkTypesCompatibility(o.getLeftHandExprList().getExpressionList(), o.getExpressionList(), false);
        }
        else {
          processAssignments(o.getLeftHandExprList().getExpressionList(), o.getExpressionList(), info -> {
            checkTypesCompatibility(info.left, info.right, operator, o);
          }, false);
        }
      }

      @Override
      public void visitSendStatement(@NotNull GoSendStatement o) {
        GoLeftHandExprList leftHandExprs = o.getLeftHandExprList();
        // The channel operand is the first expression of the left-hand list when one exists,
        // otherwise the first of the statement's own expressions.
        List<GoExpression> list = leftHandExprs != null ? leftHandExprs.getExpressionList() : o.getExpressionList();
        GoExpression firstElement = ContainerUtil.getFirstItem(list);
        GoType type = firstElement != null ? firstElement.getGoType(null) : null;
        GoType underlying = type != null ? type.getUnderlyingType() : null;
        if (underlying instanceof GoChannelType) {
          checkSendExpressionType(o, ((GoChannelType)underlying).getType());
        }
        else if (type != null) {
          registerInvalidOperation(o, "send to non-chan type " + type.getPresentationText());
        }
      }

      private void checkSendExpressionType(@NotNull GoSendStatement o, @Nullable GoType expectedType) {
        GoExpression sendExpression = o.getSendExpression();
        GoType actualType = sendExpression != null ? sendExpression.getGoType(null) : null;
        // Reports only when both the channel element type and the sent value's type are known and
        // the element type can't be assigned from the value's type.
        if (expectedType != null && actualType != null && !expectedType.isAssignableFrom(actualType)) {
          String description = String
            .format("Cannot use %s (type %s) as type %s in send", sendExpression.getText(), actualType.getPresentationText(),
                    expectedType.getPresentationText());
          holder.registerProblem(sendExpression, description);
        }
      }

      @Override
      public void visitIncDecStatement(@NotNull GoIncDecStatement o) {
        GoExpression expression = o.getExpression();
        GoType type = expression.getGoType(null);
        // GoCType operands are accepted without a check; every other known type must be numeric
        // underneath for ++ and --.
        if (type != null && !(type.getUnderlyingType() instanceof GoCType) &&
            !GoTypeUtil.isNumericType(type.getUnderlyingType())) {
          String message = String.format("Invalid operation: %s (non-numeric type %s)", o.getText(), type.getPresentationText());
          holder.registerProblem(expression, message);
        }
      }

      // Checks plain assignments and declarations pair by pair, using the right type from
      // processAssignments so a multi-value call contributes the type of its i-th result.
      private void checkTypesCompatibility(@NotNull List<? extends GoTypeOwner> leftElements,
                                           @NotNull List<GoExpression> rightElements, boolean ignoreBlank) {
        processAssignments(leftElements, rightElements, info -> {
          GoType leftType = info.left.getGoType(null);
          GoType rightType = info.rightType;
          // Despite its name, this flag only tells whether the right expression is nil; a nil
          // value is then rejected when the left type may not be compared with nil.
          boolean isBothNil = GoExpressionUtil.isNil(info.right);
          boolean isTypesIncompatible = leftType != null && rightType != null && !leftType.isAssignableFrom(rightType);
          boolean isNilIncompatible = leftType != null && rightType != null && isBothNil && !GoTypeUtil.isAllowedComparingToNil(leftType);
          if (isTypesIncompatible || isNilIncompatible) {
            // With one multi-valued expression feeding several targets, the message names the
            // target, because the right expression is the same for every pair.
            if (info.multipleAssignment) {
              assert leftType != null;
              assert rightType != null;
              String typeText = leftType.getPresentationText();
              String assignText = rightType.getPresentationText();
              String assignToTest = info.left.getText();
              String problem = isBothNil ? String.format("Cannot assign %s to %s in multiple assignment", assignText, assignToTest)
                                         : String.format("Cannot assign %s to %s (type %s) in multiple assignment",
                                                         assignText, assignToTest, typeText);
              holder.registerProblem(info.right, problem);
            }
            else {
              String typeText = leftType.getPresentationText();
              // For a nil right side no item type is passed, so the shared description helper
              // builds its text without a right-hand type.
              GoType itemType = isBothNil ? null : rightType;
              String descriptionForTypeIncompatibility =
                GoInspectionUtil.getDescriptionForTypeIncompatibility(info.right, itemType, typeText);
              holder.registerProblem(info.right, descriptionForTypeIncompatibility + " in assignment");
            }
          }
        }, ignoreBlank);
      }

      // Shared check for binary expressions and compound assignments. Stages run in order and each
      // reporting stage returns early, so one expression gets at most one of these problems from
      // here.
      private void checkTypesCompatibility(@NotNull GoTypeOwner left,
                                           @Nullable GoExpression right,
                                           @NotNull PsiElement operator,
                                           @NotNull PsiElement elementToReport) {
        GoType leftType = left.getGoType(null);
        GoType leftUnderlyingType = leftType != null ? leftType.getUnderlyingType() : null;
        if (leftUnderlyingType instanceof GoCType) return;

        GoType rightType = right != null ? right.getGoType(null) : null;
        GoType rightUnderlyingType = rightType != null ? rightType.getUnderlyingType() : null;
        if (rightUnderlyingType instanceof GoCType) return;

        // When either side is nil, processNil reports whatever applies and returns false, so the
        // typed checks below never see a nil operand.
        if (!processNil(left, right, operator)) return;

        IElementType operatorType = operator.getNode().getElementType();
        if (isTypesMismatch(leftType, leftUnderlyingType, rightType, rightUnderlyingType, operatorType)) {
          String message = String.format("mismatched types %s and %s", leftType.getPresentationText(), rightType.getPresentationText());
          registerInvalidOperation(elementToReport, message);
          return;
        }

        // Lets an untyped constant take the other side's typed numeric type. For "x + 1" with x
        // int64, the right side is untyped numeric and the left typed, so 1 is checked for
        // conversion to int64 and the right underlying type becomes int64 for the operator checks
        // below.
        if (rightUnderlyingType != null && leftUnderlyingType != null && !SHIFT_OP.contains(operatorType)) {
          if (GoTypeUtil.isUntypedNumericType(leftUnderlyingType) && isTypedNumericType(rightUnderlyingType) &&
              left instanceof GoExpression) {
            if (!canBeConverted((GoExpression)left, leftUnderlyingType, rightUnderlyingType)) {
              registerConstantConvertProblem(elementToReport, left, rightUnderlyingType);
              return;
            }
            leftUnderlyingType = rightUnderlyingType;
          }

          if (GoTypeUtil.isUntypedNumericType(rightUnderlyingType) && isTypedNumericType(leftUnderlyingType)) {
            if (!canBeConverted(right, rightUnderlyingType, leftUnderlyingType)) {
              registerConstantConvertProblem(elementToReport, right, leftUnderlyingType);
              return;
            }
            rightUnderlyingType = leftUnderlyingType;
          }
        }

        // The right operand is checked first; the left is checked only when the right passes or
        // its type is unknown, so at most one operand is reported.
        if (rightType == null || isOperatorApplicableToRightOperand(operatorType, rightUnderlyingType, right)) {
          if (leftType != null && left instanceof GoExpression &&
              !isOperatorApplicableToLeftOperand(operatorType, leftUnderlyingType, (GoExpression)left)) {
            registerInvalidOperation(elementToReport, getMessage(operator, leftType));
          }
        }
        else {
          // A failing shift count gets its own wording, e.g. "x << -1": the count is an untyped
          // integer with value -1, hasUntypedIntegerValue rejects it as negative, and "must be
          // unsigned integer" is reported.
          String message = SHIFT_OP.contains(operatorType)
                           ? "shift count type " + rightType.getPresentationText() + ", must be unsigned integer"
                           : getMessage(operator, rightType);
          registerInvalidOperation(elementToReport, message);
        }
      }

      // Returns true only when neither side, after removing parentheses, is nil. Otherwise it
      // reports any problem and returns false; it also returns false silently when the non-nil
      // side's type is unknown.
      private boolean processNil(@NotNull GoTypeOwner left,
                                 @Nullable GoExpression right,
                                 @NotNull PsiElement operator) {
        // Only expressions can be nil, so a non-expression left side counts as not nil.
        GoExpression l = left instanceof GoExpression ? ((GoExpression)left).unwrapParentheses() : null;
        GoExpression r = GoPsiImplUtil.unwrapParentheses(right);
        boolean leftNil = GoExpressionUtil.isNil(l);
        boolean rightNil = GoExpressionUtil.isNil(r);
        if (!leftNil && !rightNil) return true;

        GoTypeOwner typeOwner = leftNil ? r : l;
        GoTypeOwner nil = leftNil ? l : r;
        GoType type = typeOwner != null ? typeOwner.getGoType(null) : null;
        if (type == null) return false;

        ASTNode operatorNode = operator.getNode();
        IElementType operatorType = operatorNode != null ? operatorNode.getElementType() : null;
        boolean bothNil = leftNil && rightNil;
        // Comparing with nil: "==" and "!=" are accepted when both sides are nil or the other type
        // allows nil comparison, ordering operators are reported as undefined on that type, and a
        // type that doesn't allow nil gets "Cannot convert nil".
        if (isCompareOp(operatorType)) {
          if (bothNil || GoTypeUtil.isAllowedComparingToNil(type)) {
            if (ORDERED_COMPARE_OP.contains(operatorType)) {
              registerInvalidOperation(typeOwner, getMessage(operator, type));
            }
          }
          else {
            registerCannotConvertNilToType(nil, type);
          }
        }
        else if (!bothNil) {
          registerCannotConvertNilToType(nil, type);
        }
        else {
          registerInvalidOperation(l, getMessage(operator, "nil"));
        }
        return false;
      }

      private void registerCannotConvertNilToType(@NotNull GoTypeOwner typeOwner, @NotNull GoType type) {
        holder.registerProblem(typeOwner, "Cannot convert nil to type " + type.getPresentationText());
      }

      // True only when all four types are known, the operator is not a shift, the pair isn't
      // untyped numeric with numeric or untyped string with string, and the types aren't
      // identical. Comparison and logical operators are also let through when either type is
      // assignable to the other; for example int + int32 gives a mismatch.
      private boolean isTypesMismatch(@Nullable GoType leftType,
                                      @Nullable GoType leftUnderlyingType,
                                      @Nullable GoType rightType,
                                      @Nullable GoType rightUnderlyingType,
                                      @NotNull IElementType operatorType) {
        return leftType != null && rightType != null && leftUnderlyingType != null && rightUnderlyingType != null
               && !SHIFT_OP.contains(operatorType)
               && !isUntypedNumericAndNumeric(leftUnderlyingType, rightUnderlyingType)
               && !isUntypedStringAndString(leftUnderlyingType, rightUnderlyingType)
               && !GoTypeUtil.identical(leftType, rightType, false) &&
               (!(isCompareOp(operatorType) || BOOL_OP.contains(operatorType)) || !isAssignable(leftType, rightType));
      }

      private boolean isUntypedStringAndString(@NotNull GoType left, @NotNull GoType right) {
        return left instanceof GoLightType.LightUntypedStringType && GoTypeUtil.isString(right) ||
               right instanceof GoLightType.LightUntypedStringType && GoTypeUtil.isString(left);
      }

      private String getMessage(@NotNull PsiElement operator, @NotNull GoType type) {
        return getMessage(operator, type.getPresentationText());
      }

      private String getMessage(@NotNull PsiElement operator, @NotNull String typeText) {
        return String.format("operator %s not defined on %s", operator.getText(), typeText);
      }

      // True when one side is an untyped numeric light type and the other is any numeric type, in
      // either order.
      private boolean isUntypedNumericAndNumeric(@NotNull GoType left, @NotNull GoType right) {
        return left instanceof GoLightType.LightUntypedNumericType && GoTypeUtil.isNumericType(right) ||
               right instanceof GoLightType.LightUntypedNumericType && GoTypeUtil.isNumericType(left);
      }

      private boolean isCompareOp(IElementType operatorType) {
        return COMPARE_OP.contains(operatorType) || ORDERED_COMPARE_OP.contains(operatorType);
      }

      private boolean isAssignable(@NotNull GoType leftType, @NotNull GoType rightType) {
        return leftType.isAssignableFrom(rightType) || rightType.isAssignableFrom(leftType);
      }

      // One left/right pair from an assignment; rightType is the type for this position, which for
      // a multi-valued right expression differs from that expression's own type.
      class AssignmentInfo {
        final boolean multipleAssignment;
        final GoTypeOwner left;
        final GoExpression right;
        final GoType rightType;

        AssignmentInfo(@NotNull GoTypeOwner left, @NotNull GoExpression right, @Nullable GoType rightType, boolean multipleAssignment) {
          this.multipleAssignment = multipleAssignment;
          this.left = left;
          this.right = right;
          this.rightType = rightType;
        }
      }

      // Pairs left elements with right values by position. When the right types outnumber the
      // expressions, as in "a, b := f()", every pair uses the single first expression with the
      // i-th type. Extra elements on either side are ignored, and blank names are skipped unless
      // ignoreBlank is set.
      private void processAssignments(@NotNull List<? extends GoTypeOwner> leftElements,
                                      @NotNull List<GoExpression> rightExpressions,
                                      @NotNull Consumer<AssignmentInfo> consumer,
                                      boolean ignoreBlank) {
        List<GoType> typeList = GoTypeUtil.getTypesOfExpressions(rightExpressions);
        // a single expression yielding several values feeds every left element
        boolean multipleAssignment = rightExpressions.size() != typeList.size();
        int count = Math.min(leftElements.size(), typeList.size());
        for (int i = 0; i < count; i++) {
          GoTypeOwner left = leftElements.get(i);
          if (!ignoreBlank && left instanceof GoNamedElement && ((GoNamedElement)left).isBlank()) continue;
          GoExpression right = multipleAssignment ? rightExpressions.get(0) : rightExpressions.get(i);
          consumer.consume(new AssignmentInfo(left, right, typeList.get(i), multipleAssignment));
        }
      }

      private boolean isOperatorApplicableToUnaryExpressionType(@NotNull IElementType operatorType,
                                                                @NotNull GoType unaryExpressionType) {
        // Unary plus and minus need numeric types, "!" needs a boolean, and unary "^" needs an
        // integer; any other unary operator is accepted here.
        if (operatorType == GoTypes.MINUS || operatorType == GoTypes.PLUS) {
          return GoTypeUtil.isNumericType(unaryExpressionType);
        }
        if (operatorType == GoTypes.NOT) {
          return GoTypeUtil.isBoolean(unaryExpressionType);
        }
        if (operatorType == GoTypes.BIT_XOR) {
          return GoTypeUtil.isIntegerType(unaryExpressionType) || isUntypedIntegerOrCType(unaryExpressionType);
        }
        return true;
      }

      private boolean isOperatorApplicableToLeftOperand(@NotNull IElementType operatorType,
                                                        @NotNull GoType leftOperandType,
                                                        @NotNull GoExpression leftExpression) {
        // A shift's left side may be a typed integer, an untyped integer or GoCType, or an untyped
        // numeric constant with an integral value, which may be negative.
        if (SHIFT_OP.contains(operatorType)) {
          return GoTypeUtil.isIntegerType(leftOperandType) ||
                 isUntypedIntegerOrCType(leftOperandType) ||
                 hasUntypedIntegerValue(leftExpression, leftOperandType, true);
        }
        return isOperatorApplicableToType(operatorType, leftOperandType);
      }

      private boolean isOperatorApplicableToRightOperand(@NotNull IElementType operatorType,
                                                         @NotNull GoType rightOperandType,
                                                         @NotNull GoExpression rightExpression) {
        // A shift count may be an unsigned integer type, a GoCType, or an untyped numeric constant
        // with a non-negative integral value; a signed typed integer fails here.
        if (SHIFT_OP.contains(operatorType)) {
          return GoTypeUtil.isUintType(rightOperandType) ||
                 rightOperandType instanceof GoCType ||
                 hasUntypedIntegerValue(rightExpression, rightOperandType, false);
        }
        return isOperatorApplicableToType(operatorType, rightOperandType);
      }

      // Maps each operator group to the operand kind it needs; "+" also allows strings for
      // concatenation, and operators outside every group are accepted.
      private boolean isOperatorApplicableToType(@NotNull IElementType operatorType, @NotNull GoType operandType) {
        if (MINUS_OP.contains(operatorType) || MUL_OP.contains(operatorType)) {
          return GoTypeUtil.isNumericType(operandType);
        }
        else if (BOOL_OP.contains(operatorType)) {
          return GoTypeUtil.isBoolean(operandType);
        }
        else if (INTEGER_OP.contains(operatorType)) {
          return GoTypeUtil.isIntegerType(operandType) || isUntypedIntegerOrCType(operandType);
        }
        else if (PLUS_OP.contains(operatorType)) {
          return GoTypeUtil.isNumericType(operandType) || GoTypeUtil.isString(operandType);
        }
        else if (COMPARE_OP.contains(operatorType)) {
          return GoTypeUtil.isComparable(operandType);
        }
        else if (ORDERED_COMPARE_OP.contains(operatorType)) {
          return GoTypeUtil.isOrderedComparable(operandType);
        }
        return true;
      }

      private void registerConstantConvertProblem(@NotNull PsiElement element,
                                                  @NotNull PsiElement constant,
                                                  @NotNull GoType type) {
        registerInvalidOperation(element, String.format("cannot convert constant %s to type %s #loc", constant.getText(), type.getText()));
      }

      private void registerInvalidOperation(@NotNull PsiElement element, @NotNull String message) {
        holder.registerProblem(element, String.format("Invalid operation: %s (%s) #loc", element.getText(), message));
      }

      private void registerInvalidOperator(@NotNull PsiElement elementToReport,
                                           @NotNull String operatorText,
                                           @NotNull GoType type) {
        holder.registerProblem(elementToReport, String.format("Invalid operation: %s %s #loc", operatorText, type.getPresentationText()));
      }
    };

    return visitor;
  }

  /**
   * Decides whether an untyped numeric constant holds an integer, non-negative unless signed is
   * true. A constant whose value can't be computed counts as an integer, while any typed operand
   * returns false.
   */
  private static boolean hasUntypedIntegerValue(@NotNull GoExpression expression, @NotNull GoType type, boolean signed) {
    if (!GoTypeUtil.isUntypedNumericType(type)) return false;
    Value value = expression.getValue();
    if (value == null) return true;

    if (GoTypeUtil.isIntegerType(type)) {
      Long intValue = value.getInteger();
      return intValue != null && (signed || intValue >= 0);
    }
    else if (GoTypeUtil.isComplexType(type)) {
      // A complex constant counts only with a zero imaginary part and a whole real part, e.g. 3+0i
      // passes but 3.5+0i and 3+1i fail.
      Complex complex = value.getComplex();
      return complex != null &&
             complex.im() == 0 &&
             complex.re() == Math.floor(complex.re()) &&
             (signed || complex.re() >= 0);
    }
    else if (GoTypeUtil.isFloatType(type)) {
      // A float constant counts when it is whole, so 2.0 passes as a shift count while 2.5 and,
      // for counts, -2.0 fail.
      Double doubleValue = value.getDouble();
      return doubleValue != null && doubleValue == Math.floor(doubleValue) && (signed || doubleValue >= 0);
    }
    return false;
  }

  /**
   * Only a definite NO from the conversion check blocks the constant, so an uncertain result is
   * accepted.
   */
  private static boolean canBeConverted(@NotNull GoExpression expression, @NotNull GoType constExprType, @NotNull GoType targetType) {
    return GoInvalidExpressionConversionInspection.isValidConstExpressionConversion(expression, constExprType, targetType) != ThreeState.NO;
  }

  private static boolean isUntypedIntegerOrCType(@Nullable GoType type) {
    return GoTypeUtil.isUntypedIntegerType(type) || type instanceof GoCType;
  }

  /**
   * A numeric type that is not untyped, i.e. one an untyped constant operand must be converted to.
   */
  private static boolean isTypedNumericType(@NotNull GoType type) {
    return GoTypeUtil.isNumericType(type) && !GoTypeUtil.isUntypedNumericType(type);
  }
}
