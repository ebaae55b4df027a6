package com.selradex.util;

import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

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

  /**
   * Whether a value of the type is an error: the type is error, or a named type (or a pointer to
   * one) declared with an Error method.
   */
  public static boolean implementsError(@Nullable GoType type, @Nullable PsiElement context) {
    if (GoTypeUtil.isError(type, context)) return true;
    GoType base = type instanceof GoPointerType ? ((GoPointerType)type).getType() : type;
    GoTypeReferenceExpression reference = base != null ? base.getTypeReferenceExpression() : null;
    PsiElement spec = reference != null ? reference.resolve() : null;
    return spec instanceof GoTypeSpec && ContainerUtil.exists(((GoTypeSpec)spec).getMethods(), m -> "Error".equals(m.getName()));
  }

  /**
   * Whether the call makes a new error: errors.New or fmt.Errorf.
   */
  public static boolean isErrorConstructor(@NotNull GoCallExpr call) {
    GoReferenceExpression reference = GoPsiUtil.getCallReference(call);
    return isStdLibNamedElement(reference, "errors", "New", call) || isStdLibNamedElement(reference, "fmt", "Errorf", call);
  }

  /**
   * Whether the call is of one of the named functions of the github.com/pkg/errors package.
   */
  public static boolean isPkgErrorsCall(@NotNull GoCallExpr call, @NotNull String... names) {
    GoReferenceExpression reference = GoPsiUtil.getCallReference(call);
    PsiElement target = reference != null && ArrayUtil.contains(reference.getIdentifier().getText(), names) ? reference.resolve() : null;
    PsiFile file = target != null ? target.getContainingFile() : null;
    PsiDirectory directory = file != null ? file.getContainingDirectory() : null;
    return directory != null && directory.getVirtualFile().getPath().contains("github.com/pkg/errors");
  }
}
