package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstSpec;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Constant declarations: the first spec of a group must have values (later ones repeat the
 * previous list), a spec without values may not name a type, and the names and values must pair
 * up.
 */
public class GoConstDeclarationSpecChecker extends GoSpecChecker {
  public GoConstDeclarationSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoConstDeclaration o) {
    List<GoConstSpec> specs = o.getConstSpecList();
    int previousValues = -1;
    for (GoConstSpec spec : specs) {
      int names = spec.getConstDefinitionList().size();
      int values = spec.getExpressionList().size();
      if (values == 0) {
        if (previousValues < 0 || spec.getType() != null) {
          error(spec, "go.error.annotator.missing.init.expr.for.const.declaration");
          continue;
        }
        values = previousValues;
      }
      else {
        previousValues = values;
      }
      if (names > values) {
        error(spec, "go.error.annotator.missing.init.expr", names, values);
      }
      else if (names < values && !spec.getExpressionList().isEmpty()) {
        error(spec.getExpressionList().get(names), "go.error.annotator.extra.init.expr", names, values);
      }
    }
  }
}
