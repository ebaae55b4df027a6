// Stand-in for the host platform: the HTML language (the stand-in has no HTML parser or highlighter).
package com.intellij.lang.html;

import com.intellij.lang.Language;

public class HTMLLanguage extends Language {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() {
    super("HTML", "text/html");
  }
}
