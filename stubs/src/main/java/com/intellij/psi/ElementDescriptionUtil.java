// Stand-in for the host platform: the description of an element, from the registered providers.
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public final class ElementDescriptionUtil {
  private static final ExtensionPointName<ElementDescriptionProvider> EP_NAME = ExtensionPointName.create("com.intellij.elementDescriptionProvider");

  private ElementDescriptionUtil() {
  }

  @NotNull
  public static String getElementDescription(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
    for (Object extension : com.intellij.util.indexing.SafeExtensions.list(EP_NAME.getName())) {
      if (!(extension instanceof ElementDescriptionProvider)) continue;
      String result = ((ElementDescriptionProvider)extension).getElementDescription(element, location);
      if (result != null) return result;
    }
    ElementDescriptionProvider defaultProvider = location.getDefaultProvider();
    if (defaultProvider != null) {
      String result = defaultProvider.getElementDescription(element, location);
      if (result != null) return result;
    }
    return element instanceof PsiNamedElement && ((PsiNamedElement)element).getName() != null ? ((PsiNamedElement)element).getName() : element.toString();
  }
}
