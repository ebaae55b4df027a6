package com.selradex.documentation;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xml.util.XmlStringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation rendering for Go elements. Only the struct tag markup is here so far.
 */
public class GoDocumentationProvider {
  /**
   * The markup of a struct field tag in documentation: one space and the escaped tag text, or ""
   * when there is no tag.
   */
  @NotNull
  public static String calcTagMarkup(@Nullable String tag) {
    return StringUtil.isEmpty(tag) ? "" : " " + XmlStringUtil.escapeString(tag);
  }
}
