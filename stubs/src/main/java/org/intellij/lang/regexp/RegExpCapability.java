// Stand-in for the host's regular-expression language plug-in: the syntax features a dialect allows.
package org.intellij.lang.regexp;

public enum RegExpCapability {
  UNICODE_CATEGORY_SHORTHAND,
  CARET_NEGATED_PROPERTIES,
  EXTENDED_UNICODE_CHARACTER,
  OCTAL_NO_LEADING_ZERO,
  DANGLING_METACHARACTERS,
  POSIX_BRACKET_EXPRESSIONS
}
