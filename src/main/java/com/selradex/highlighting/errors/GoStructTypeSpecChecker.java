/*
 * Reports struct fields whose names repeat an earlier field of the same struct type. run walks the
 * field declarations in order and passes each declaration's named fields, then its embedded field,
 * to check. All calls share one name set, and HashSet.add returning false marks a repeat. The
 * first occurrence therefore stays unmarked and each later one is reported. Null and "_" names are
 * ignored.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoStructType;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The non-blank field names of a struct, those of embedded fields included (the type name without
 * package and pointer), must be unique.
 */
public class GoStructTypeSpecChecker extends GoSpecChecker {
  public GoStructTypeSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoStructType o) {
    Set<String> names = new HashSet<>();
    for (GoFieldDeclaration declaration : o.getFieldDeclarationList()) {
      for (GoFieldDefinition definition : declaration.getFieldDefinitionList()) {
        check(definition, definition.getName(), names);
      }
      GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
      if (anonymous != null) {
        check(anonymous, anonymous.getName(), names);
      }
    }
  }

  private void check(@NotNull PsiElement element, @Nullable String name, @NotNull Set<String> names) {
    if (name == null || name.equals("_")) return;
    if (!names.add(name)) {
      error(element, "go.error.annotator.duplicate.field", name);
    }
  }
}
