/*
 * Defines named predicates over PSI elements that decide which Go expressions a postfix template
 * applies to. Most of them check the expression's Go type, such as error, array or slice, map,
 * channel, numeric, or whether len or cap accept it. Each condition has a fixed id string.
 * Equality is by concrete class, so a set of conditions holds at most one instance of each kind.
 */
package com.selradex.postfix;

import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoChannelType;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoMapType;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoTypeUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

public interface GoPostfixTemplateExpressionCondition extends Condition<PsiElement> {
  String getId();

  /**
   * Re-declared so implementations must define equality, which matters because
   * GoEditablePostfixTemplate stores conditions in a Set.
   */
  @Override
  boolean equals(Object o);

  @Override
  int hashCode();

  abstract class GoSimpleConditionBase implements GoPostfixTemplateExpressionCondition {
    @Override
    public boolean equals(Object o) {
      // Any two instances of the same concrete class are equal, and hashCode agrees by hashing the
      // class, so duplicates collapse in a set.
      return this == o || !(o == null || getClass() != o.getClass());
    }

    @Override
    public int hashCode() {
      return getClass().hashCode();
    }
  }

  class GoErrorVariableReference extends GoSimpleConditionBase {
    private final static String ID = "error variable reference";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      // Only reference expressions are considered. Any other element gives a null type, which is
      // still passed to isError.
      GoReferenceExpression ref = ObjectUtils.tryCast(element, GoReferenceExpression.class);
      GoType type = ref != null ? ref.getGoType(null) : null;
      return GoTypeUtil.isError(type);
    }
  }

  class GoExpressionWithErrorResult extends GoSimpleConditionBase {
    private final static String ID = "expression with error result";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      // References are rejected here and left to GoErrorVariableReference.
      if (element instanceof GoReferenceExpression) return false;
      GoExpression expression = ObjectUtils.tryCast(element, GoExpression.class);
      GoType type = expression != null ? expression.getGoType(null) : null;
      // The type is expanded into a list, and the condition holds if any entry is an error type,
      // for example a call whose results are (int, error).
      return ContainerUtil.or(GoTypeUtil.getListOfTypesFromTypeList(type), GoTypeUtil::isError);
    }
  }

  class GoArrayOrSlice extends GoSimpleConditionBase {
    private final static String ID = "array or slice";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      // Only the class of the type node is checked. A null type fails the instanceof test.
      return element instanceof GoExpression && (((GoExpression)element).getGoType(null)) instanceof GoArrayOrSliceType;
    }
  }

  class GoMap extends GoSimpleConditionBase {
    private final static String ID = "map";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      return element instanceof GoExpression && (((GoExpression)element).getGoType(null)) instanceof GoMapType;
    }
  }

  class GoChannel extends GoSimpleConditionBase {
    private final static String ID = "channel";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      return element instanceof GoExpression && (((GoExpression)element).getGoType(null)) instanceof GoChannelType;
    }
  }

  class GoBuiltinLenApplicable extends GoSimpleConditionBase {
    private final static String ID = "builtin len applicable";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      if (!(element instanceof GoExpression)) return false;
      GoType type = ((GoExpression)element).getGoType(null);
      // len accepts everything cap does, plus strings and maps. For example, a map expression
      // passes here but fails GoBuiltinCapApplicable.
      return GoTypeUtil.isCapAvailableTo(type) || GoTypeUtil.isString(type) || type instanceof GoMapType;
    }
  }

  class GoBuiltinCapApplicable extends GoSimpleConditionBase {
    private final static String ID = "builtin cap applicable";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      return element instanceof GoExpression && GoTypeUtil.isCapAvailableTo(((GoExpression)element).getGoType(null));
    }
  }

  class GoNumericExpression extends GoSimpleConditionBase {
    private final static String ID = "numeric expression";

    @Override
    public String getId() {
      return ID;
    }

    @Override
    public boolean value(PsiElement element) {
      // Whether a type counts as numeric is decided entirely by GoTypeUtil.isNumericType, and
      // non-expressions are rejected first.
      return element instanceof GoExpression && GoTypeUtil.isNumericType(((GoExpression)element).getGoType(null));
    }
  }
}
