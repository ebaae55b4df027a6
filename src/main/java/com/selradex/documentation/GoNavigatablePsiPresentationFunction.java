package com.selradex.documentation;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nullable;

public class GoNavigatablePsiPresentationFunction implements Function<PsiElement, String> {
  /**
   * This is null when the context is null or does not lie in a GoFile.
   */
  @Nullable private final String myContextImportPath;

  public GoNavigatablePsiPresentationFunction(@Nullable PsiElement context) {
    PsiFile psiFile = context != null ? context.getContainingFile() : null;
    myContextImportPath = psiFile instanceof GoFile ? ((GoFile)psiFile).getImportPath(false) : null;
  }

  @Override
  public String fun(PsiElement e) {
    // A GoSpecType is replaced by its type spec so that it is shown under the type's name.
    GoNamedElement namedElement = e instanceof GoSpecType ? GoPsiImplUtil.getTypeSpecSafe((GoType)e) 
                                                          : ObjectUtils.tryCast(e, GoNamedElement.class);
    if (namedElement != null) {
      String name = namedElement.getName();
      if (StringUtil.isNotEmpty(name)) {
        GoFile file = namedElement.getContainingFile();
        String importPath = file.getImportPath(false);
        String packageName = file.getPackageName();
        PsiDirectory directory = file.getContainingDirectory();
        // The package name is linked only when the file has a directory that yields a URL.
        String packageLocalUrl = directory != null ? GoDocumentationProvider.getLocalUrlToElement(directory) : null;
        String localUrl = GoDocumentationProvider.getLocalUrlToElement(namedElement);
        boolean insertQualifier = insertQualifier(file, importPath, packageName);
        // Without a URL to the element, plain text is returned, qualified through
        // GoPsiImplUtil.getFqn when a qualifier applies.
        if (StringUtil.isEmpty(localUrl)) {
          return insertQualifier ? GoPsiImplUtil.getFqn(packageName, name) : name;
        }
        if (insertQualifier) {
          // For Println in package fmt seen from another package, the output is a linked "fmt", a
          // dot, then a linked "Println".
          String packageText = packageLocalUrl != null ? String.format("<a href=\"%s%s\">%s</a>", "psi_element://", packageLocalUrl,
                                                                       packageName) : packageName;
          return String.format("%s.<a href=\"%s%s\">%s</a>", packageText, "psi_element://", localUrl, name);
        }
        return String.format("<a href=\"%s%s\">%s</a>", "psi_element://", localUrl, name);
      }
    }
    // This also covers named elements whose name is null or empty.
    return e != null ? e.getText() : "";
  }

  private boolean insertQualifier(@Nullable GoFile file, @Nullable String importPath, @Nullable String packageName) {
    // If both import paths are null they count as equal, so no qualifier is added.
    return StringUtil.isNotEmpty(packageName) && !GoPsiImplUtil.isBuiltinFile(file) && !Comparing.equal(importPath, myContextImportPath);
  }
}
