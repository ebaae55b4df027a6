/*
 * Reports exported Go types, functions, methods and package-level variables and constants that no
 * code outside their own package refers to. Each visit method applies the same gates in order:
 * skip test files, require a public name, and, for variables and constants, a top-level
 * declaration, then run the costly reference search last. A problem is placed on the identifier
 * with two fixes: an interactive rename and a rename to the decapitalized name.
 */
package com.selradex.inspections;

import com.selradex.execution.testing.GoTestFinder;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.quickfix.GoRenameQuickFix;
import com.selradex.util.GoUtil;
import com.intellij.codeInsight.daemon.impl.quickfix.RenameElementFix;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.usageView.UsageViewTypeLocation;

import org.jetbrains.annotations.NotNull;

public class GoUnnecessarilyExportedIdentifiersInspection extends GoInspectionBase {
  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitTypeSpec(@NotNull GoTypeSpec o) {
        super.visitTypeSpec(o);
        if (!GoTestFinder.isTestFile(o.getContainingFile()) && o.isPublic() && !isUsedOutsidePackage(o)) {
          registerProblem(o);
        }
      }

      @Override
      public void visitFunctionOrMethodDeclaration(@NotNull GoFunctionOrMethodDeclaration o) {
        super.visitFunctionOrMethodDeclaration(o);
        if (!GoTestFinder.isTestFile(o.getContainingFile()) && o.isPublic() && !isUsedOutsidePackage(o)) {
          registerProblem(o);
        }
      }

      @Override
      public void visitVarOrConstDefinition(@NotNull GoVarOrConstDefinition o) {
        super.visitVarOrConstDefinition(o);
        // The top-level check restricts this case to package-level definitions; types and
        // functions have no such check.
        if (!GoTestFinder.isTestFile(o.getContainingFile()) && o.isPublic() && GoPsiUtil.isTopLevelDeclaration(o) && !isUsedOutsidePackage(o)) {
          registerProblem(o);
        }
      }

      // Returns true when the search is skipped for cost while editing, so nothing is reported
      // then.
      private boolean isUsedOutsidePackage(@NotNull final GoNamedElement o) {
        // searching is too costly on the fly, assume the identifier is used
        if (holder.isOnTheFly() && !GoInspectionUtil.isCheapEnoughToSearch(o)) {
          return true;
        }
        final PsiFile file = o.getContainingFile();
        // forEach stops and returns false as soon as the lambda returns false, which happens on
        // the first reference from another package; negating that gives true, "used outside".
        return !ReferencesSearch.search(o, o.getUseScope())
                                .forEach(reference -> {
                                  // Lets a long reference search be cancelled by the platform.
                                  ProgressManager.checkCanceled();
                                 PsiElement element = reference.getElement();
                                 // References without an element are treated as same-package, so
                                 // they never count as outside use.
                                 return element == null || GoUtil.inSamePackage(file, element.getContainingFile());
                                });
      }

      private void registerProblem(@NotNull GoNamedElement o) {
        o.getName();
        PsiElement identifier = o.getIdentifier();
        if (identifier == null) return;
        String name = o.getName();
        // Empty or null names are skipped, as there is nothing to decapitalize.
        if (StringUtil.isEmpty(name)) return;
        String description = ElementDescriptionUtil.getElementDescription(o, UsageViewTypeLocation.INSTANCE);
        // #ref and #loc are filled in by the inspection framework with the element's text and
        // location; decapitalizing "FooBar" offers "fooBar" as the new name.
        holder.registerProblem(identifier, "Unnecessarily exported " + description + " <code>#ref</code>#loc", ProblemHighlightType.WEAK_WARNING,
                               new GoRenameQuickFix(o), new RenameElementFix(o, StringUtil.decapitalize(o.getName())));
      }
    };
  }
}
