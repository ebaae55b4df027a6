package com.selradex.inspections.core;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the texts of problem messages.
 */
public final class GoInspectionProblemUtil {
  private GoInspectionProblemUtil() {
  }

  /** Code (an element's text or a name) as it is shown in a message: escaped and marked as code. */
  @NotNull
  @Nls
  public static String code(@Nullable Object codeOrElement) {
    String text = codeOrElement instanceof PsiElement ? ((PsiElement)codeOrElement).getText() : String.valueOf(codeOrElement);
    return "<code>" + StringUtil.escapeXmlEntities(text) + "</code>";
  }
}
