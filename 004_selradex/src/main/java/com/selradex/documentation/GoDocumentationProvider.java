package com.selradex.documentation;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.xml.util.XmlStringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation rendering for Go elements. Only the struct tag markup and reference texts are here
 * so far.
 */
public class GoDocumentationProvider {
  /**
   * The comment group right above the element, in text order: the comments before it with no blank
   * line between them and the element. A comment that ends a line of code ("x := 1 // note") is not
   * part of it. Empty for a null element or when there is no such comment.
   */
  @NotNull
  public static List<PsiComment> getUpperComments(@Nullable PsiElement element) {
    if (element == null) return Collections.emptyList();
    List<PsiComment> result = new ArrayList<>();
    int newLines = 0;
    for (PsiElement prev = element.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (isBlank(prev)) {
        // the line breaks between two comments (or the last comment and the element) may come in
        // several leaves: white space and the line ends that end statements
        newLines += StringUtil.countNewLines(prev.getText());
        if (newLines > 1) break;
      }
      else if (prev instanceof PsiComment && !endsLineOfCode((PsiComment)prev)) {
        result.add(0, (PsiComment)prev);
        newLines = 0;
      }
      else {
        break;
      }
    }
    return result;
  }

  /** The comments after the element on its last line ("fmt" // formatting), in text order. */
  @NotNull
  public static List<PsiComment> getAfterComments(@Nullable PsiElement element) {
    if (element == null) return Collections.emptyList();
    List<PsiComment> result = new ArrayList<>();
    for (PsiElement next = element.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (isBlank(next)) {
        if (next.getText().contains("\n")) break;
      }
      else if (next instanceof PsiComment) {
        result.add((PsiComment)next);
      }
      else {
        break;
      }
    }
    return result;
  }

  /** Whether code comes before the comment on its line. */
  private static boolean endsLineOfCode(@NotNull PsiComment comment) {
    PsiElement prev = comment.getPrevSibling();
    while (prev != null && isBlank(prev)) {
      if (prev.getText().contains("\n")) return false;
      prev = prev.getPrevSibling();
    }
    return prev != null && !(prev instanceof PsiComment);
  }

  private static boolean isBlank(@NotNull PsiElement element) {
    return element instanceof PsiWhiteSpace || !(element instanceof PsiComment) && element.getFirstChild() == null && element.getText().isBlank();
  }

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
