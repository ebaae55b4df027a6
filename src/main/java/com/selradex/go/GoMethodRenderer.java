package com.selradex.go;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders methods and interface method specs in navigation lists as "Owner.name", the owner being
 * the receiver type or the interface; the container is the package and file.
 */
public class GoMethodRenderer extends PsiElementListCellRenderer<PsiElement> {
  /**
   * For lists whose entries all have the same name (the implementations or the super methods of
   * one method): the owner tells them apart.
   */
  public static final GoMethodRenderer SAME_NAMES = new GoMethodRenderer();

  @Override
  public String getElementText(PsiElement element) {
    String name = element instanceof GoNamedElement ? ((GoNamedElement)element).getName() : null;
    String owner = getOwnerName(element);
    if (name == null) return element.getText();
    return owner != null ? owner + "." + name : name;
  }

  @Nullable
  private static String getOwnerName(@NotNull PsiElement element) {
    if (element instanceof GoMethodDeclaration) {
      return GoPsiImplUtil.getReceiverTypeName((GoMethodDeclaration)element);
    }
    GoTypeSpec spec = PsiTreeUtil.getParentOfType(element, GoTypeSpec.class);
    return spec != null ? spec.getName() : null;
  }

  @Nullable
  @Override
  protected String getContainerText(PsiElement element, String name) {
    PsiFile file = element.getContainingFile();
    if (!(file instanceof GoFile)) return file != null ? file.getName() : null;
    String packageName = ((GoFile)file).getPackageName();
    return packageName != null ? packageName + " in " + file.getName() : file.getName();
  }
}
