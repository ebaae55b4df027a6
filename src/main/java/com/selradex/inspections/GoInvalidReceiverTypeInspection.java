/*
 * Checks each Go method receiver and reports a problem when its resolved type is unnamed or has an
 * interface or pointer underlying type. If none of these apply, it reports a receiver whose base
 * type spec lies in another package than the receiver's file. At most one problem is registered
 * per receiver, always on the receiver's type as written.
 */
package com.selradex.inspections;

import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.GoUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoInvalidReceiverTypeInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitReceiver(@NotNull GoReceiver o) {
        GoType type = o.getType();
        // Categories are judged on this resolved type, while the problem is registered on the
        // written type, so the highlight covers what the user typed.
        GoType resolvedType = GoPsiImplUtil.unwrapPointerIfNeeded(GoPsiImplUtil.getActualType(type));
        String errorTypeCategory = getErrorTypeCategory(resolvedType);
        if (errorTypeCategory != null) {
          String typeText = resolvedType.getPresentationText();
          String message = String.format("Invalid receiver type <code>%s</code> (<code>%s</code> is %s) #loc",
                                         typeText, typeText, errorTypeCategory);
          holder.registerProblem(type, message);
        }
        else {
          GoTypeSpec typeSpec = GoPsiUtil.findBaseAliasedTypeSpec(GoPsiImplUtil.getTypeSpecFromReceiver(o));
          // Skips silently when the receiver has no type or no type spec is found, since neither
          // check can be made then.
          if (type != null && typeSpec != null) {
            if (!GoUtil.inSamePackage(typeSpec.getContainingFile(), o.getContainingFile())) {
              holder.registerProblem(type, String.format("Cannot define new methods on non-local type <code>%s</code> #loc",
                                                         typeSpec.getQualifiedName()));
            }
          }
        }
      }

      // Returns null for a null or acceptable type. The unnamed test runs first, so the underlying
      // type is read only for named types; for example, a named type over a pointer yields "a
      // pointer type".
      private String getErrorTypeCategory(@Nullable GoType type) {
        if (type == null) {
          return null;
        }
        if (!GoTypeUtil.isNamedType(type)) {
          return "an unnamed type";
        }
        GoType underlyingType = type.getUnderlyingType();
        if (underlyingType instanceof GoInterfaceType) {
          return "an interface type";
        }
        if (underlyingType instanceof GoPointerType) {
          return "a pointer type";
        }
        return null;
      }
    };
  }
}
