/*
 * Deletes a Go type spec from its enclosing type declaration, first removing the package's methods
 * whose receivers name that type. The fix does nothing unless the reported element is a valid type
 * spec whose parent is a type declaration.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class GoDeleteTypeQuickFix extends LocalQuickFixBase {
  public GoDeleteTypeQuickFix(@NotNull String typeName) {
    // The first string is this instance's menu text, for example "Delete type 'Point'"; the second
    // is the shared family name.
    super("Delete type '" + typeName + "'", "Delete type");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    if (!(element instanceof GoTypeSpec) || !element.isValid()) return;
    PsiElement parent = element.getParent();
    if (!(parent instanceof GoTypeDeclaration)) return;

    // Runs before the spec is removed so the reference search still has a live target. Every
    // method in the package whose receiver references the type is deleted.
    deleteMethods((GoTypeSpec)element);
    ((GoTypeDeclaration)parent).deleteTypeSpec((GoTypeSpec)element);
  }

  private static void deleteMethods(@NotNull GoTypeSpec typeSpec) {
    // References are looked up only within the type's package scope, so methods declared in other
    // packages are never touched.
    ReferencesSearch.search(typeSpec, GoPackageUtil.packageScope(typeSpec.getContainingFile())).forEach(
      r -> {
        GoMethodDeclaration method = PsiTreeUtil.getParentOfType(r.getElement(), GoMethodDeclaration.class);
        // With strict set to false, a reference that is the receiver itself still counts. Methods
        // that use the type only in parameters, results or bodies are kept.
        if (method != null && method.isValid() && PsiTreeUtil.isAncestor(method.getReceiver(), r.getElement(), false)) {
          method.delete();
        }
      }
    );
  }
}
