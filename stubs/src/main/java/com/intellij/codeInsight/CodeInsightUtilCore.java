// Stand-in for the host platform: code insight helpers (string literal unescaping, postponed reformatting).
package com.intellij.codeInsight;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CodeInsightUtilCore {
  private CodeInsightUtilCore() {
  }

  /**
   * Appends chars with its escape sequences replaced to outChars: \b \t \n \f \r \s \" \' \\,
   * octal escapes up to \377 and \\uXXXX. When sourceOffsets is given, sourceOffsets[i] gets the
   * offset in chars of the source of the i-th appended character, and the entry after the last
   * one gets the offset where parsing stopped. Returns false at the first malformed or unknown
   * escape, with the characters before it appended.
   */
  public static boolean parseStringCharacters(@NotNull String chars, @NotNull StringBuilder outChars, int @Nullable [] sourceOffsets) {
    int outStart = outChars.length();
    int index = 0;
    while (index < chars.length()) {
      int start = index;
      char c = chars.charAt(index++);
      if (c == '\\') {
        if (index == chars.length()) {
          setOffset(sourceOffsets, outChars.length() - outStart, start);
          return false;
        }
        char e = chars.charAt(index++);
        switch (e) {
          case 'b': c = '\b'; break;
          case 't': c = '\t'; break;
          case 'n': c = '\n'; break;
          case 'f': c = '\f'; break;
          case 'r': c = '\r'; break;
          case 's': c = ' '; break;
          case '"': c = '"'; break;
          case '\'': c = '\''; break;
          case '\\': c = '\\'; break;
          case 'u': {
            while (index < chars.length() && chars.charAt(index) == 'u') index++;
            if (index + 4 > chars.length() || !isHex(chars, index, 4)) {
              setOffset(sourceOffsets, outChars.length() - outStart, start);
              return false;
            }
            c = (char)Integer.parseInt(chars.substring(index, index + 4), 16);
            index += 4;
            break;
          }
          default: {
            if (e < '0' || e > '7') {
              setOffset(sourceOffsets, outChars.length() - outStart, start);
              return false;
            }
            int value = e - '0';
            int maxDigits = e <= '3' ? 3 : 2;
            int digits = 1;
            while (digits < maxDigits && index < chars.length() && chars.charAt(index) >= '0' && chars.charAt(index) <= '7') {
              value = value * 8 + chars.charAt(index++) - '0';
              digits++;
            }
            c = (char)value;
          }
        }
      }
      setOffset(sourceOffsets, outChars.length() - outStart, start);
      outChars.append(c);
    }
    setOffset(sourceOffsets, outChars.length() - outStart, index);
    return true;
  }

  /**
   * Applies the reformatting postponed on the nodes marked by CodeEditUtil.markToReformat around the
   * element, and gives the element back, or null when it did not survive.
   */
  @Nullable
  public static <T extends com.intellij.psi.PsiElement> T forcePsiPostprocessAndRestoreElement(@NotNull T element) {
    com.intellij.psi.PsiElement marked = null;
    for (com.intellij.psi.PsiElement e = element; e != null && !(e instanceof com.intellij.psi.PsiFile); e = e.getParent()) {
      if (e.getNode() != null && com.intellij.psi.impl.source.codeStyle.CodeEditUtil.isMarkedToReformat(e.getNode())) marked = e;
    }
    if (marked != null) {
      com.intellij.psi.impl.source.codeStyle.CodeEditUtil.markToReformat(marked.getNode(), false);
      com.intellij.psi.codeStyle.CodeStyleManager.getInstance(marked.getProject()).reformat(marked);
    }
    return element.isValid() ? element : null;
  }

  private static void setOffset(int @Nullable [] offsets, int index, int value) {
    if (offsets != null && index < offsets.length) offsets[index] = value;
  }

  private static boolean isHex(@NotNull String s, int from, int count) {
    for (int i = from; i < from + count; i++) {
      if (Character.digit(s.charAt(i), 16) < 0) return false;
    }
    return true;
  }
}
