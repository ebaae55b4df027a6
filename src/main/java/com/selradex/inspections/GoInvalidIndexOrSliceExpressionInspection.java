/*
 * Reports Go index and slice expressions whose operand cannot be indexed or sliced, map lookups
 * whose key does not fit the map's key type, and indices that are non-integer, negative or beyond
 * a known length. The visitor resolves the operand's type, rejects unsupported operations, and
 * checks map keys before returning. For other types it derives a length and passes each of the up
 * to three indices to checkIndex. A length of -1 means unknown, which disables the upper-bound
 * check. Operands whose underlying type is GoCType are skipped entirely.
 */
package com.selradex.inspections;

import com.selradex.GoTypes;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoCType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Trinity;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInvalidIndexOrSliceExpressionInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @SuppressWarnings("ConstantConditions") @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitIndexOrSliceExpr(@NotNull GoIndexOrSliceExpr indexOrSliceExpr) {
        super.visitIndexOrSliceExpr(indexOrSliceExpr);
        Trinity<GoExpression, GoExpression, GoExpression> indices = indexOrSliceExpr.getIndices();
        GoExpression expr = indexOrSliceExpr.getExpression();
        GoType type = expr != null ? expr.getGoType(null) : null;
        if (type == null) return;
        GoType underlyingType = type.getUnderlyingType();
        // Operands with a GoCType underlying type get no checks at all, not even the indexability
        // test below.
        if (underlyingType instanceof GoCType) return;

        boolean slice = isSlice(indexOrSliceExpr, indices);

        // Maps support indexing but not slicing, so a slice of a map is reported here with the
        // "Cannot slice" message, as is any operand that is not indexable.
        if (!GoTypeUtil.isIterableAndIndexed(type) || (slice && underlyingType instanceof GoMapType)) {
          String description = slice
                               ? "Cannot slice " + expr.getText() + " (type " + type.getPresentationText() + ")"
                               : "Invalid operation: " + indexOrSliceExpr.getText() + " (type " + type.getPresentationText() +
                                 " does not support indexing)";
          holder.registerProblem(expr, description);
          return;
        }

        if (underlyingType instanceof GoMapType) {
          if (indices.first != null) {
            GoType keyType = ((GoMapType)underlyingType).getKeyType();
            GoType indexType = indices.first.getGoType(null);
            if (keyType != null && indexType != null && !keyType.isAssignableFrom(indexType)) {
              holder.registerProblem(indices.first, "Cannot use " + indices.first.getText() + "(type " + indexType.getPresentationText()
                                                    + ") as type " + keyType.getPresentationText() + " in map index");
            }
          }
          // Returning here keeps map keys out of the integer and bounds checks below, since a map
          // key need not be an integer.
          return;
        }

        GoType iterableType = GoPsiImplUtil.unwrapPointerIfNeeded(type);
        if (iterableType == null) return;

        String iterableTypeDescription = ElementDescriptionUtil.getElementDescription(iterableType, UsageViewTypeLocation.INSTANCE);
        int length = getLength(iterableType, expr);
        // Only a non-constant string has a length that can vary, so its out-of-range indices are
        // downgraded to weak warnings in checkIndex.
        boolean constantLength = !GoTypeUtil.isString(iterableType) || expr.isConstant();
        checkIndex(indices.first, iterableTypeDescription, length, slice, constantLength);
        checkIndex(indices.second, iterableTypeDescription, length, slice, constantLength);
        checkIndex(indices.third, iterableTypeDescription, length, slice, constantLength);
      }

      // A slice such as a[1:] has no second index, so the colon after the first index is what
      // marks it as a slice rather than a[1]. With neither a low nor a high index, as in a[:], the
      // colon follows the bracket.
      private boolean isSlice(GoIndexOrSliceExpr o, Trinity<GoExpression, GoExpression, GoExpression> indices) {
        if (indices.second != null) return true;
        // When the first index is absent, the search starts from the left bracket, so a[:] finds
        // the colon right after it.
        ASTNode next = FormatterUtil.getNextNonWhitespaceSibling(indices.first != null ? indices.first.getNode() : o.getLbrack().getNode());
        return next != null && next.getElementType() == GoTypes.COLON;
      }

      private void checkIndex(@Nullable GoExpression expr, 
                              @NotNull String iterableTypeText, 
                              int length,
                              boolean slice,
                              boolean constantLength) {
        GoType type = expr != null ? expr.getGoType(null) : null;
        if (type == null) return;
        GoType underlyingType = type.getUnderlyingType();
        // A GoCType index is not reported as non-integer, but its value still goes through the
        // bounds check.
        if (!(underlyingType instanceof GoCType) && !GoTypeUtil.isIntegerType(underlyingType)) {
          holder.registerProblem(expr, "Non-integer " + getIterableDescription(iterableTypeText, slice) + " index " + expr.getText());
          return;
        }

        Value value = expr.getValue();
        Long index = value != null ? value.getInteger() : null;
        // A slice bound may equal the length. For a 3-element array, high becomes 4 for slices, so
        // a[1:3] passes and a[1:4] fails, while for indexing high stays 3 and a[3] fails.
        int high = slice ? length + 1 : length;
        // With length -1 (unknown), only negative constant indices are reported. An index with no
        // integer value is never reported.
        if (index != null && (length >= 0 && index >= high || index < 0)) {
          // The problem is an error only when both the length and the index are fixed at compile
          // time; otherwise it is a weak warning.
          ProblemHighlightType highlightType = constantLength && expr.isConstant() ? ProblemHighlightType.ERROR
                                                                                   : ProblemHighlightType.WEAK_WARNING;
          holder.registerProblem(expr, getDescriptionForInvalidIndex(expr, iterableTypeText, length, index < 0, slice), highlightType);
        }
      }

      private String getDescriptionForInvalidIndex(@NotNull GoExpression expr, 
                                                   @NotNull String iterableTypeText, 
                                                   int length, 
                                                   boolean negativeIndex, 
                                                   boolean slice) {
        String additionalInfo = negativeIndex
                              ? " (index must be non-negative)"
                              : " (out of bounds for " + length + "-" + ("string".equals(iterableTypeText) ? "byte string" : "element array") + ")";
        return "Invalid " + getIterableDescription(iterableTypeText, slice) + " index " + expr.getText() + additionalInfo;
      }

      @NotNull
      private String getIterableDescription(@NotNull String iterableTypeText, boolean slice) {
        return slice ? "slice" : iterableTypeText;
      }

      private int getLength(@Nullable GoType type, @NotNull GoExpression expr) {
        if (type instanceof GoArrayOrSliceType) {
          return ((GoArrayOrSliceType)type).getLength();
        }
        if (GoTypeUtil.isString(type)) {
          Value value = expr.getValue();
          String stringValue = value != null ? value.getString() : null;
          // The length is the UTF-8 byte count, not the character count, so "héllo" gives 6. A
          // string with no known constant value gives -1.
          return stringValue != null ? stringValue.getBytes(CharsetToolkit.UTF8_CHARSET).length : -1;
        }
        // Any other type has no length here, so indices are checked only for type and sign.
        return -1;
      }
    };
  }
}
