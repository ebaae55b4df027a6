/*
 * Checks the signature of each named function or method, each function literal and each function
 * type. The parameters, and the result when it has a parameter list, go through one routine. That
 * routine reports mixed naming once on the whole list and a misplaced "..." on its declaration.
 * Results are checked with isResult true, so any "..." there is reported.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameter and result lists of a signature: either all of them are named or none is, "..." may
 * only mark the last parameter, and never a result.
 */
public class GoFunctionTypeSpecChecker extends GoSpecChecker {
  public GoFunctionTypeSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoNamedSignatureOwner o) {
    check(o.getSignature());
  }

  public void run(@NotNull GoFunctionLit o) {
    check(o.getSignature());
  }

  public void run(@NotNull GoFunctionType o) {
    check(o.getSignature());
  }

  private void check(@Nullable GoSignature signature) {
    if (signature == null) return;
    checkParameters(signature.getParameters(), false);
    GoResult result = signature.getResult();
    // A result without a parameter list is skipped.
    if (result != null && result.getParameters() != null) {
      checkParameters(result.getParameters(), true);
    }
  }

  private void checkParameters(@Nullable GoParameters parameters, boolean isResult) {
    if (parameters == null) return;
    List<GoParameterDeclaration> declarations = parameters.getParameterDeclarationList();
    boolean named = false;
    boolean unnamed = false;
    for (GoParameterDeclaration declaration : declarations) {
      // A declaration without names, such as "int" in "func(int, string)", counts as unnamed, and
      // "a, b int" counts as named; one of each is enough for the error.
      if (declaration.getParamDefinitionList().isEmpty()) unnamed = true;
      else named = true;
    }
    if (named && unnamed) {
      error(parameters, "go.error.annotator.mixed.named.and.unnamed.parameters");
    }
    for (int i = 0; i < declarations.size(); i++) {
      GoParameterDeclaration declaration = declarations.get(i);
      if (declaration.getTripleDot() == null) continue;
      if (isResult) {
        error(declaration.getTripleDot(), "go.error.annotator.cannot.use.variadic.in.result");
      }
      else if (i != declarations.size() - 1 || declaration.getParamDefinitionList().size() > 1) {
        error(declaration.getTripleDot(), "go.error.annotator.can.only.use.variadic.with.final.parameter");
      }
    }
  }
}
