// Stand-in for the host platform: the host's standard file types.
package com.intellij.openapi.fileTypes;

import com.intellij.ide.highlighter.HtmlFileType;

public class StdFileTypes {
  public static final LanguageFileType HTML = HtmlFileType.INSTANCE;
}
