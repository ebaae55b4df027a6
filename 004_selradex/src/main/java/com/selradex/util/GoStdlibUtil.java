package com.selradex.util;

import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about elements of the Go standard library.
 */
public final class GoStdlibUtil {
  private GoStdlibUtil() {
  }

  /**
   * Whether {@code element} is (or refers to) the declaration {@code name} of the standard package
   * {@code packagePath}, e.g. {@code io.EOF}. {@code context} is where the reference is resolved.
   */
  public static boolean isStdLibNamedElement(@Nullable PsiElement element, @NotNull String packagePath, @NotNull String name,
                                             @Nullable PsiElement context) {
    PsiElement target = element;
    if (element instanceof GoReferenceExpression) {
      GoReferenceExpression ref = (GoReferenceExpression)element;
      if (!name.equals(ref.getIdentifier().getText())) return false;
      PsiReference reference = ref.getReference();
      target = reference != null ? reference.resolve() : null;
    }
    if (!(target instanceof GoNamedElement) || !name.equals(((GoNamedElement)target).getName())) return false;
    PsiFile file = target.getContainingFile();
    PsiDirectory directory = file != null ? file.getContainingDirectory() : null;
    return packagePath.equals(GoSdkUtil.getImportPath(directory, false));
  }

  /**
   * Whether {@code type} is the named type {@code name} of the standard package {@code packagePath},
   * e.g. {@code context.Context}, either written as a reference to it or as its own type spec.
   */
  public static boolean isStdLibType(@Nullable GoType type, @Nullable PsiElement context, @NotNull String packagePath,
                                     @NotNull String name) {
    type = GoPsiImplUtil.unwrapPar(type);
    if (type == null) return false;
    if (type instanceof GoSpecType) {
      return isStdLibNamedElement(type.getParent(), packagePath, name, context);
    }
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    if (reference == null || !name.equals(reference.getIdentifier().getText())) return false;
    return isStdLibNamedElement(reference.resolve(), packagePath, name, context);
  }
}
