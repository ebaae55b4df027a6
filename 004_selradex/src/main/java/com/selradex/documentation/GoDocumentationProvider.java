package com.selradex.documentation;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xml.util.XmlStringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation rendering for Go elements. Only the struct tag markup and reference texts are here
 * so far.
 */
public class GoDocumentationProvider {
  /**
   * The text that names a declaration: "name", "pkg.name" when qualified, and for a method the
   * receiver's type before the name ("pkg.T.M", with "*" when withPointer and the receiver is a
   * pointer). As a link the text is wrapped in a psi_element:// anchor. Null for an element
   * without a name.
   */
  @Nullable
  public static String getReferenceText(@Nullable PsiElement element, boolean asLink, boolean withPointer, boolean qualified) {
    if (!(element instanceof GoNamedElement)) return null;
    String name = ((GoNamedElement)element).getName();
    if (StringUtil.isEmpty(name)) return null;
    if (element instanceof GoMethodDeclaration) {
      GoType receiverType = ((GoMethodDeclaration)element).getReceiverType();
      if (receiverType != null) {
        String receiver = receiverType.getText();
        if (!withPointer) receiver = StringUtil.trimStart(receiver, "*");
        name = receiver + "." + name;
      }
    }
    PsiFile file = element.getContainingFile();
    String packageName = file instanceof GoFile ? ((GoFile)file).getPackageName() : null;
    String text = qualified && StringUtil.isNotEmpty(packageName) ? packageName + "." + name : name;
    return asLink ? "<a href=\"psi_element://" + text + "\">" + XmlStringUtil.escapeString(text) + "</a>" : text;
  }

  /**
   * The markup of a struct field tag in documentation: one space and the escaped tag text, or ""
   * when there is no tag.
   */
  @NotNull
  public static String calcTagMarkup(@Nullable String tag) {
    return StringUtil.isEmpty(tag) ? "" : " " + XmlStringUtil.escapeString(tag);
  }
}
