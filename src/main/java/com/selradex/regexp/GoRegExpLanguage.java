package com.selradex.regexp;

import com.intellij.lang.Language;
import org.intellij.lang.regexp.RegExpLanguage;

/**
 * The RE2 dialect of regular expressions that Go's regexp package accepts.
 */
public class GoRegExpLanguage extends Language {
  public static final GoRegExpLanguage INSTANCE = new GoRegExpLanguage();

  private GoRegExpLanguage() {
    super(RegExpLanguage.INSTANCE, "GoRegExp");
  }
}
