/*
 * Reports exported declarations outside test files that have no comment above them, and offers a
 * quick fix that adds one. The visitor passes each type spec, function or method, and var/const
 * definition to the public isAvailable, which any caller may use with an arbitrary element. It
 * casts the element to each of the three kinds in turn, and every typed overload returns false on
 * null, so elements of other kinds yield false. Problems are placed on the element's identifier.
 */
package com.selradex.inspections;

import com.selradex.documentation.GoDocumentationProvider;
import com.selradex.execution.testing.GoTestFinder;
import com.selradex.intentions.GoAddCommentIntention;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInspection.IntentionWrapper;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageViewTypeLocation;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExportedElementShouldHaveCommentInspection extends GoInspectionBase {

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitTypeSpec(@NotNull GoTypeSpec o) {
        super.visitTypeSpec(o);
        if (isAvailable(o)) {
          registerProblem(o);
        }
      }

      @Override
      public void visitFunctionOrMethodDeclaration(@NotNull GoFunctionOrMethodDeclaration o) {
        super.visitFunctionOrMethodDeclaration(o);
        if (isAvailable(o)) {
          registerProblem(o);
        }
      }

      @Override
      public void visitVarOrConstDefinition(@NotNull GoVarOrConstDefinition o) {
        super.visitVarOrConstDefinition(o);
        if (isAvailable(o)) {
          registerProblem(o);
        }
      }

      private void registerProblem(@NotNull GoNamedElement o) {
        PsiElement identifier = o.getIdentifier();
        // Elements without an identifier have nothing to highlight, so they are skipped.
        if (identifier == null) return;
        String description = ElementDescriptionUtil.getElementDescription(o, UsageViewTypeLocation.INSTANCE);
        // #ref and #loc are ProblemsHolder placeholders for the highlighted text and its location.
        // The description supplies the element's kind from ElementDescriptionUtil.
        holder.registerProblem(identifier, "Exported " + description + " <code>#ref</code> should have comment or be unexported #loc",
                               IntentionWrapper.wrapToQuickFix(new GoAddCommentIntention(), o.getContainingFile()));
      }
    };
  }

  public static boolean isAvailable(@Nullable PsiElement o) {
    return isAvailable(ObjectUtils.tryCast(o, GoFunctionOrMethodDeclaration.class))
           || isAvailable(ObjectUtils.tryCast(o, GoVarOrConstDefinition.class))
           || isAvailable(ObjectUtils.tryCast(o, GoTypeSpec.class));
  }

  private static boolean isAvailable(@Nullable GoTypeSpec o) {
    if (o == null || GoTestFinder.isTestFile(o.getContainingFile()) || !o.isPublic()) return false;
    GoTypeDeclaration declaration = ObjectUtils.tryCast(o.getParent(), GoTypeDeclaration.class);
    // A type is checked only when its parent type declaration is top level. A comment above either
    // the spec or the whole declaration counts, so a type group documented once is accepted.
    if (!GoPsiUtil.isTopLevelDeclaration(declaration)) return false;
    return GoDocumentationProvider.getUpperComments(o).isEmpty() && GoDocumentationProvider.getUpperComments(declaration).isEmpty();
  }

  private static boolean isAvailable(@Nullable GoFunctionOrMethodDeclaration o) {
    // Functions and methods need only a comment directly above them. No enclosing declaration is
    // consulted.
    return o != null && !GoTestFinder.isTestFile(o.getContainingFile()) && o.isPublic() && GoDocumentationProvider.getUpperComments(o).isEmpty();
  }

  private static boolean isAvailable(@Nullable GoVarOrConstDefinition o) {
    if (o == null || GoTestFinder.isTestFile(o.getContainingFile()) || !o.isPublic()) return false;

    GoVarOrConstSpec spec = ObjectUtils.tryCast(o.getParent(), GoVarOrConstSpec.class);
    GoVarOrConstDeclaration declaration = PsiTreeUtil.getParentOfType(o, GoVarOrConstDeclaration.class);
    // A definition that shares its spec with others, as in var A, B int, is skipped. So is one
    // whose enclosing declaration is not top level per GoPsiUtil.
    if (spec == null || !GoPsiUtil.isTopLevelDeclaration(declaration) || spec.getDefinitionList().size() > 1) return false;
    // A comment above the spec counts, and so does one above the declaration that directly
    // contains the spec. For example, a documented const block covers each single-name spec inside
    // it.
    return GoDocumentationProvider.getUpperComments(spec).isEmpty() && !varOrConstDeclarationHasComment(spec);
  }

  private static boolean varOrConstDeclarationHasComment(@NotNull GoVarOrConstSpec o) {
    GoVarOrConstDeclaration declaration = ObjectUtils.tryCast(o.getParent(), GoVarOrConstDeclaration.class);
    return declaration != null && !GoDocumentationProvider.getUpperComments(declaration).isEmpty();
  }
}
