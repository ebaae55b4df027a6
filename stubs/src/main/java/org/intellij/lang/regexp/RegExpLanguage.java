// Stand-in for the host's regular-expression language plug-in: the language that dialects extend.
package org.intellij.lang.regexp;

import com.intellij.lang.Language;

public class RegExpLanguage extends Language {
  public static final RegExpLanguage INSTANCE = new RegExpLanguage();

  private RegExpLanguage() {
    super("RegExp");
  }
}
