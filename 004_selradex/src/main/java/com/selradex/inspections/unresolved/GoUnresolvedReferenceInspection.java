package com.selradex.inspections.unresolved;

import com.selradex.inspections.core.GoInspectionBase;
import com.selradex.inspections.core.GoInspectionMessageWithI18n;
import com.selradex.inspections.core.GoProblemsHolder;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports names that resolve to nothing: an unqualified name, or a name selected from an imported
 * package. A selector on a value whose type is unknown is not judged, nor are names of cgo's "C"
 * package, nor (without a working SDK) the predeclared identifiers.
 */
public class GoUnresolvedReferenceInspection extends GoInspectionBase {
  private static final Set<String> PREDECLARED = Set.of(
    "bool", "byte", "complex64", "complex128", "error", "float32", "float64", "int", "int8", "int16", "int32", "int64",
    "rune", "string", "uint", "uint8", "uint16", "uint32", "uint64", "uintptr", "any", "comparable",
    "true", "false", "iota", "nil",
    "append", "cap", "clear", "close", "complex", "copy", "delete", "imag", "len", "make", "max", "min", "new", "panic",
    "print", "println", "real", "recover");

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull GoProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitReferenceExpression(@NotNull GoReferenceExpression o) {
        check(holder, o, o.getIdentifier(), o.getQualifier(), o.resolve());
      }

      @Override
      public void visitTypeReferenceExpression(@NotNull GoTypeReferenceExpression o) {
        check(holder, o, o.getIdentifier(), o.getQualifier(), o.resolve());
      }
    };
  }

  private static void check(@NotNull GoProblemsHolder holder,
                            @NotNull PsiElement reference,
                            @NotNull PsiElement identifier,
                            @Nullable PsiElement qualifier,
                            @Nullable PsiElement resolve) {
    if (resolve != null) return;
    String name = identifier.getText();
    if (name.equals("_")) return;
    if (qualifier == null) {
      if (PREDECLARED.contains(name) || hasDotImport(reference)) return;
    }
    else {
      // only a selector on an imported package is judged here
      PsiElement target = qualifier instanceof GoReferenceExpression ? ((GoReferenceExpression)qualifier).resolve()
                          : qualifier instanceof GoTypeReferenceExpression ? ((GoTypeReferenceExpression)qualifier).resolve() : null;
      if (!GoPsiUtil.isImportSpecOrPackage(target)) return;
      if (target instanceof GoImportSpec && ((GoImportSpec)target).isCImport() || qualifier.textMatches("C")) return;
    }
    holder.registerProblem(identifier, GoInspectionMessageWithI18n.message("go.inspection.problem.unresolved.reference", name),
                           ProblemHighlightType.LIKE_UNKNOWN_SYMBOL);
  }

  private static boolean hasDotImport(@NotNull PsiElement element) {
    if (!(element.getContainingFile() instanceof GoFile)) return false;
    for (GoImportSpec spec : ((GoFile)element.getContainingFile()).getImports()) {
      if (spec.isDot()) return true;
    }
    return false;
  }
}
