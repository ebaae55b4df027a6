package com.selradex.editor;

import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameterDeclaration;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parameter info for calls. Only the parameter presentations and the called type are here so far.
 */
public class GoParameterInfoHandler {
  /**
   * The function type the call calls: the underlying type of the callee expression (a declared
   * function, a method, a function value); null when it is not known or not a function.
   */
  @Nullable
  public static GoFunctionType findCallType(@NotNull GoCallExpr call) {
    GoType type = call.getExpression().getGoType(null);
    GoType underlying = type != null ? GoPsiImplUtil.getUnderlyingType(type) : null;
    return underlying instanceof GoFunctionType ? (GoFunctionType)underlying : null;
  }

  /**
   * One text per parameter, in order: "name type", or only the type text for an unnamed parameter;
   * a variadic type is written "...type". Declarations sharing a type (`a, b int`) give one text per
   * name. When the type text is empty only the name is left.
   */
  @NotNull
  public static List<String> getParameterPresentations(@NotNull GoParameters parameters,
                                                       @NotNull Function<GoType, String> typePresentationFunction) {
    List<String> result = new ArrayList<>();
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      String typeText = typePresentationFunction.fun(declaration.getType());
      if (typeText == null) typeText = "";
      if (!typeText.isEmpty() && declaration.isVariadic()) typeText = "..." + typeText;
      List<GoParamDefinition> definitions = declaration.getParamDefinitionList();
      if (definitions.isEmpty()) {
        result.add(typeText);
        continue;
      }
      for (GoParamDefinition definition : definitions) {
        String name = definition.getName();
        String text = name != null ? name : "";
        if (!typeText.isEmpty()) text = text.isEmpty() ? typeText : text + " " + typeText;
        result.add(text);
      }
    }
    return result;
  }
}
