package com.selradex.psi.impl.manipulator;

import com.selradex.psi.GoStringLiteral;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the content of a string literal in place and gives the range of its content.
 */
public class GoStringManipulator extends AbstractElementManipulator<GoStringLiteral> {
  @Nullable
  @Override
  public GoStringLiteral handleContentChange(@NotNull GoStringLiteral literal, @NotNull TextRange range, String newContent)
    throws IncorrectOperationException {
    String newText = range.replace(literal.getText(), newContent);
    return literal.updateText(newText);
  }

  @NotNull
  @Override
  public TextRange getRangeInElement(@NotNull GoStringLiteral element) {
    int length = element.getTextLength();
    return length >= 2 ? TextRange.create(1, length - 1) : TextRange.create(0, length);
  }

  /**
   * The text between the quotes of a "..", `..` or '..' literal; other text is returned as it is.
   * Escapes are left as written.
   */
  @NotNull
  public static String unquote(@Nullable String s) {
    if (s == null || s.length() < 2) return s == null ? "" : s;
    char first = s.charAt(0);
    char last = s.charAt(s.length() - 1);
    if (first == last && (first == '"' || first == '`' || first == '\'')) return s.substring(1, s.length() - 1);
    return s;
  }
}
