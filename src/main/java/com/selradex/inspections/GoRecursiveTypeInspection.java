/*
 * Reports Go type declarations that are defined in terms of themselves. An alias is flagged when
 * following its alias chain leads back to its own spec, and only if the module's SDK supports type
 * aliases. Any other type spec is flagged when its underlying type resolves to its own spec type.
 */
package com.selradex.inspections;

import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public class GoRecursiveTypeInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitTypeSpec(@NotNull GoTypeSpec o) {
        // Builtin type specs are never reported.
        if (GoPsiImplUtil.builtin(o)) {
          return;
        }
        
        GoSpecType specType = o.getSpecType();
        String typeName = o.getName();
        // A spec with no name gives nothing to put in the message, so it is skipped.
        if (StringUtil.isEmpty(typeName)) {
          return;
        }

        if (o.isTypeAlias()) {
          // an alias whose base aliased spec is itself refers back to itself
          if (GoSdkService.getInstance(o.getProject()).getSdk(GoUtil.module(o)).supportsTypeAliases()
              && GoPsiUtil.findBaseAliasedTypeSpec(o) == o) {
            holder.registerProblem(
              o, String.format("Invalid recursive type alias <code>%s</code> #loc", typeName)
            );
          }
        } else {
          // A spec with no type is skipped; otherwise, if the underlying-type lookup ends at this
          // same spec type rather than at some other type, the declaration is flagged.
          if (specType.getType() != null && specType.getUnderlyingType() == specType) {
            holder.registerProblem(
              o, String.format("Invalid recursive type <code>%s</code> #loc", typeName)
            );
          }
        }
      }
    };
    return visitor;
  }
}
