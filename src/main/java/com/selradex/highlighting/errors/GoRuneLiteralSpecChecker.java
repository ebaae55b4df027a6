/*
 * Reports an empty rune literal, the first invalid escape sequence, or a body of more than one
 * character. After the quotes are stripped, run walks the body and counts one character per code
 * point or per escape that GoEscapes.read consumes. An escape error ends the walk at once.
 */
package com.selradex.highlighting.errors;

import com.selradex.highlighting.GoAnnotationHolder;
import com.selradex.psi.GoLiteral;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A rune literal holds exactly one character or one valid escape sequence between single quotes.
 */
public class GoRuneLiteralSpecChecker extends GoSpecChecker {
  public GoRuneLiteralSpecChecker(@NotNull GoAnnotationHolder holder) {
    super(holder);
  }

  public void run(@NotNull GoLiteral o) {
    PsiElement token = o.getChar();
    if (token == null) return;
    String text = token.getText();
    int start = token.getTextRange().getStartOffset();
    if (text.length() < 2 || !text.endsWith("'")) return; // an unterminated literal is the lexer's error
    String body = text.substring(1, text.length() - 1);
    if (body.isEmpty()) {
      error(token, "go.error.annotator.empty.rune.literal");
      return;
    }
    int characters = 0;
    int i = 0;
    while (i < body.length()) {
      if (body.charAt(i) == '\\') {
        GoEscapes.Escape escape = GoEscapes.read(body, i, '\'');
        if (escape.errorKey != null) {
          // start + 1 is the body's offset in the document, since i counts from just after the
          // opening quote.
          error(GoEscapes.range(start + 1, i, escape), escape.errorKey);
          return;
        }
        i += escape.length;
      }
      else {
        // charCount makes a character stored as a surrogate pair count once, not twice.
        i += Character.charCount(body.codePointAt(i));
      }
      characters++;
    }
    if (characters > 1) {
      error(token, "go.error.annotator.more.than.one.character.in.rune.literal");
    }
  }
}
