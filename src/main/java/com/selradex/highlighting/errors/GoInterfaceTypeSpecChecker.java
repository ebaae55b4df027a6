/*
 * Groups two independent checkers as nested classes, and the outer class cannot be instantiated.
 * TypeChecker collects one interface's method names in a set. TypeSpecChecker walks breadth-first
 * from a named interface through the interfaces its embedded references resolve to, and stops at
 * the first one that refers back to the spec.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.intellij.psi.PsiElement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Checks of interface types: {@link TypeChecker} the explicitly declared methods of one interface
 * (unique non-blank names), {@link TypeSpecChecker} a named interface that embeds itself, directly
 * or through other interfaces.
 */
public final class GoInterfaceTypeSpecChecker {
  private GoInterfaceTypeSpecChecker() {
  }

  public static class TypeChecker extends GoSpecChecker {
    public TypeChecker(@NotNull GoAnnotationHolder holder) {
      super(holder);
    }

    public void run(@NotNull GoInterfaceType o) {
      Set<String> names = new HashSet<>();
      for (GoMethodSpec spec : o.getMethodSpecList()) {
        PsiElement identifier = spec.getIdentifier();
        // Method specs without an identifier or a signature are skipped.
        if (identifier == null || spec.getSignature() == null) continue;
        String name = identifier.getText();
        if (name.equals("_")) continue;
        // The first occurrence is kept and each later duplicate is reported, so three methods
        // named M give two errors.
        if (!names.add(name)) {
          error(identifier, "go.error.annotator.duplicate.method", name);
        }
      }
    }
  }

  public static class TypeSpecChecker extends GoSpecChecker {
    public TypeSpecChecker(@NotNull GoAnnotationHolder holder) {
      super(holder);
    }

    public void run(@NotNull GoTypeSpec o) {
      GoType type = o.getSpecType().getType();
      if (!(type instanceof GoInterfaceType)) return;
      Set<GoInterfaceType> seen = new HashSet<>();
      Deque<GoInterfaceType> queue = new ArrayDeque<>();
      queue.add((GoInterfaceType)type);
      while (!queue.isEmpty()) {
        GoInterfaceType current = queue.poll();
        // The seen set ends cycles that avoid this spec, e.g. B embedding C and C embedding B, so
        // the walk always stops.
        if (!seen.add(current)) continue;
        for (GoTypeReferenceExpression reference : current.getBaseTypesReferences()) {
          PsiElement resolved = reference.resolve();
          // Reports at the first reference that resolves back to this spec and returns, so a spec
          // gets one error however many paths lead back; it falls back to the whole spec when
          // there is no identifier.
          if (resolved == o) {
            PsiElement identifier = o.getIdentifier();
            error(identifier != null ? identifier : o, "go.error.annotator.invalid.recursive.type", o.getName());
            return;
          }
          // References that resolve to a non-interface spec, or to nothing, are not followed.
          if (resolved instanceof GoTypeSpec) {
            GoType base = ((GoTypeSpec)resolved).getSpecType().getType();
            if (base instanceof GoInterfaceType) queue.add((GoInterfaceType)base);
          }
        }
      }
    }
  }
}
