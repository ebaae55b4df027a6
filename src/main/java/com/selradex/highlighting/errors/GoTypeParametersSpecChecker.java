package com.selradex.highlighting.errors;

import com.selradex.GoTypes;
import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeConstraints;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoTypeReferenceExpression;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Type parameter lists: the non-blank names are unique, and a constraint is not a type parameter
 * on its own ("[T any, U T]" is an error).
 */
public class GoTypeParametersSpecChecker extends GoSpecChecker {
  public GoTypeParametersSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoTypeParameters o) {
    Set<String> names = new HashSet<>();
    for (GoTypeParamDefinition definition : o.getTypeParamDefinitionList()) {
      String name = definition.getName();
      if (name == null || name.equals("_")) continue;
      if (!names.add(name)) {
        error(definition, "go.error.annotator.redeclared.in.this.block", name);
      }
    }
  }

  /** A type used as a type argument, a constraint term or an index type. */
  public void run(@Nullable GoType type) {
    if (type == null) return;
    PsiElement parent = type.getParent();
    if (!(parent instanceof GoTypeConstraints) || !(parent.getParent() instanceof GoTypeParameters)) return;
    GoTypeConstraints constraints = (GoTypeConstraints)parent;
    if (constraints.getTypeList().size() != 1 || constraints.getNode().getFirstChildNode() != type.getNode()) return;
    if (type.getNode().getElementType() != GoTypes.TYPE) return;
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference != null && reference.getQualifier() == null && reference.resolve() instanceof GoTypeParamDefinition) {
      error(type, "go.error.annotator.cannot.use.type.parameter.as.constraint");
    }
  }
}
