package com.selradex.usages;

import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoArrayOrSliceType;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.impl.GoTypeUtil;

import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which Go elements have usages to find: named declarations with a real name (labels
 * included) and package clauses; and the kind of an element that messages name.
 */
public class GoFindUsagesProvider implements FindUsagesProvider {
  public boolean canFindUsagesFor(@NotNull PsiElement element) {
    if (element instanceof GoPackageClause) return ((GoPackageClause)element).getName() != null;
    if (element instanceof GoNamedElement) {
      String name = ((GoNamedElement)element).getName();
      // The blank identifier declares nothing that can be referred to.
      return name != null && !name.isEmpty() && !"_".equals(name);
    }
    return false;
  }

  /**
   * "function", "method", "type", "var", "const" or "field" for a declaration; for a type, what it
   * is beneath its name: "string", "array", "slice" or another "type".
   */
  @NotNull
  @Override
  public String getType(@NotNull PsiElement element) {
    if (element instanceof GoType) {
      GoType type = ((GoType)element).getUnderlyingType();
      if (GoTypeUtil.isString(type)) return "string";
      return type instanceof GoArrayOrSliceType ? ((GoArrayOrSliceType)type).isArray() ? "array" : "slice" : "type";
    }
    if (element instanceof GoMethodDeclaration || element instanceof GoMethodSpec) return "method";
    if (element instanceof GoFunctionDeclaration) return "function";
    if (element instanceof GoTypeSpec) return "type";
    if (element instanceof GoVarDefinition) return "var";
    if (element instanceof GoConstDefinition) return "const";
    return element instanceof GoFieldDefinition || element instanceof GoAnonymousFieldDefinition ? "field" : "";
  }
}
