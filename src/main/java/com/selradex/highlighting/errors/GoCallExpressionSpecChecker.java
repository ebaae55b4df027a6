package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoArgumentList;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.impl.GoPsiUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Calls of the builtin functions take the number of arguments the specification gives them, e.g.
 * len(x), close(c), delete(m, k), copy(dst, src), complex(r, i); append needs at least one.
 */
public class GoCallExpressionSpecChecker extends GoSpecChecker {
  private static final Map<String, int[]> BUILTIN_ARITY = new HashMap<>();

  static {
    // {minimum, maximum}; -1 means no maximum
    BUILTIN_ARITY.put("len", new int[]{1, 1});
    BUILTIN_ARITY.put("cap", new int[]{1, 1});
    BUILTIN_ARITY.put("close", new int[]{1, 1});
    BUILTIN_ARITY.put("clear", new int[]{1, 1});
    BUILTIN_ARITY.put("delete", new int[]{2, 2});
    BUILTIN_ARITY.put("copy", new int[]{2, 2});
    BUILTIN_ARITY.put("complex", new int[]{2, 2});
    BUILTIN_ARITY.put("real", new int[]{1, 1});
    BUILTIN_ARITY.put("imag", new int[]{1, 1});
    BUILTIN_ARITY.put("panic", new int[]{1, 1});
    BUILTIN_ARITY.put("recover", new int[]{0, 0});
    BUILTIN_ARITY.put("append", new int[]{1, -1});
    BUILTIN_ARITY.put("min", new int[]{1, -1});
    BUILTIN_ARITY.put("max", new int[]{1, -1});
  }

  public GoCallExpressionSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoCallExpr o) {
    String name = o.getExpression().getText();
    int[] arity = BUILTIN_ARITY.get(name);
    if (arity == null || !GoPsiUtil.isBuiltinFunctionCall(o, name)) return;
    GoArgumentList arguments = o.getArgumentList();
    int count = arguments.getExpressionList().size();
    // a single multi-valued call as the argument, or a spread, is left to the type checks
    if (arguments.getTripleDot() != null) return;
    if (count == 1 && arity[0] > 1 && arguments.getExpressionList().get(0).unwrapParentheses() instanceof GoCallExpr) return;
    if (count < arity[0]) {
      error(arguments, "go.error.annotator.not.enough.arguments.in.call", name);
    }
    else if (arity[1] >= 0 && count > arity[1]) {
      error(arguments, "go.error.annotator.too.many.arguments.in.call", name);
    }
  }
}
