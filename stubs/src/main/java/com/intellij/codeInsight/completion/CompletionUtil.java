// Stand-in for the host platform: the dummy identifier of the file copy, and mapping copy elements back to the original file.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public final class CompletionUtil {
  public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";
  /** On a completion file copy: the offset of the dummy identifier inserted at the caret. */
  public static final Key<Integer> DUMMY_OFFSET = Key.create("completion dummy identifier offset");

  private CompletionUtil() {
  }

  /**
   * The element of the original file that an element of a completion file copy stands for: the one of the same
   * class at the same text range (shifted past the dummy identifier); the element itself when there is none.
   */
  @SuppressWarnings("unchecked")
  @NotNull
  public static <T extends PsiElement> T getOriginalOrSelf(@NotNull T element) {
    PsiFile copy = element.getContainingFile();
    if (copy == null) return element;
    PsiFile original = copy.getOriginalFile();
    if (original == copy) return element;
    if (element == copy) return (T)original;
    Integer dummyOffset = copy.getUserData(DUMMY_OFFSET);
    TextRange range = element.getTextRange();
    if (range == null) return element;
    int start = map(range.getStartOffset(), dummyOffset, true);
    int end = map(range.getEndOffset(), dummyOffset, false);
    if (start < 0 || end < start) return element;
    for (PsiElement e = original.findElementAt(start); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      TextRange r = e.getTextRange();
      if (r.getStartOffset() != start || r.getEndOffset() > end) break;
      if (r.getEndOffset() == end && e.getClass() == element.getClass()) return (T)e;
    }
    return element;
  }

  private static int map(int offset, Integer dummyOffset, boolean start) {
    if (dummyOffset == null || offset <= dummyOffset) return offset;
    int dummyEnd = dummyOffset + DUMMY_IDENTIFIER_TRIMMED.length();
    if (offset >= dummyEnd) return offset - DUMMY_IDENTIFIER_TRIMMED.length();
    // inside the dummy identifier: only a range ending there maps, to the caret
    return start ? -1 : dummyOffset;
  }
}
