/*
 * Extends PsiTreeUtil with child lookups that prefer stubs and with a range query for the
 * top-level elements of a class. Each stub helper first checks whether the element is stub-based
 * and currently has a stub. If it does, the helper scans the stub children and turns each into
 * PSI; otherwise it falls back to the plain tree helper. The range query trims whitespace and
 * comments from both ends, climbs to the outermost match that starts at the range start, then
 * walks siblings up to the range end.
 */
package com.selradex.psi;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree helpers of the Go PSI. The stub variants read the stub children when the element has a stub
 * and the tree children otherwise, so a getter gives the same answer either way.
 */
public class GoPsiTreeUtil extends PsiTreeUtil {
  /**
   * Returns the first direct child of aClass, scanning stub children in order when a stub exists;
   * it returns null for a null element or when nothing matches.
   */
  @Nullable
  public static <T extends PsiElement> T getStubChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    // getStub returns null once the tree is loaded, and non-stub elements have none, so both cases
    // take the tree path.
    StubElement<?> stub = element instanceof StubBasedPsiElement ? ((StubBasedPsiElement<?>)element).getStub() : null;
    if (stub == null) {
      return getChildOfType(element, aClass);
    }
    for (StubElement<?> childStub : stub.getChildrenStubs()) {
      // getPsi yields the PSI for each child stub, so the type check works on real elements.
      PsiElement child = childStub.getPsi();
      if (aClass.isInstance(child)) {
        return aClass.cast(child);
      }
    }
    return null;
  }

  /**
   * List form of the same lookup: all direct children of aClass in order, and an empty list for a
   * null element.
   */
  @NotNull
  public static <T extends PsiElement> List<T> getStubChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    if (element == null) return Collections.emptyList();
    StubElement<?> stub = element instanceof StubBasedPsiElement ? ((StubBasedPsiElement<?>)element).getStub() : null;
    if (stub == null) {
      return getChildrenOfTypeAsList(element, aClass);
    }
    List<T> result = new ArrayList<>();
    for (StubElement<?> childStub : stub.getChildrenStubs()) {
      PsiElement child = childStub.getPsi();
      if (aClass.isInstance(child)) {
        result.add(aClass.cast(child));
      }
    }
    return result;
  }

  /**
   * The outermost elements of the given class that lie inside [startOffset, endOffset), leading and
   * trailing whitespace and comments aside. Empty when the range cuts one of them.
   */
  @NotNull
  public static List<PsiElement> getTopLevelElementsInRange(@NotNull PsiFile file,
                                                            int startOffset,
                                                            int endOffset,
                                                            @NotNull Class<? extends PsiElement> aClass) {
    // endOffset is exclusive, so the last leaf is looked up at endOffset - 1.
    PsiElement first = file.findElementAt(startOffset);
    PsiElement last = file.findElementAt(endOffset - 1);
    if (first instanceof PsiWhiteSpace || first instanceof PsiComment) {
      // skipSiblingsForward moves only among siblings, so whitespace that is the last child makes
      // first null and the result empty.
      first = PsiTreeUtil.skipSiblingsForward(first, PsiWhiteSpace.class, PsiComment.class);
      if (first != null) startOffset = first.getTextRange().getStartOffset();
    }
    if (last instanceof PsiWhiteSpace || last instanceof PsiComment) {
      last = PsiTreeUtil.skipSiblingsBackward(last, PsiWhiteSpace.class, PsiComment.class);
      if (last != null) endOffset = last.getTextRange().getEndOffset();
    }
    // Covers ranges that held only whitespace or comments, and empty or reversed ranges; for
    // example 10..10 returns an empty list here.
    if (first == null || last == null || startOffset >= endOffset) return Collections.emptyList();

    // climb to the outermost element of the class that still starts and ends inside the range
    PsiElement element = PsiTreeUtil.getNonStrictParentOfType(first, aClass);
    List<PsiElement> result = new ArrayList<>();
    // The match must start exactly at startOffset and fit the range; if the nearest enclosing
    // aClass element does not, the result stays empty.
    if (element != null && element.getTextRange().getStartOffset() == startOffset && element.getTextRange().getEndOffset() <= endOffset) {
      PsiElement outer = element;
      // Climbs while the parent is also of aClass, starts at the same offset and fits; for
      // example, an element at 5..9 inside a parent at 5..12, with range 5..12, yields the parent.
      while (outer.getParent() != null && aClass.isInstance(outer.getParent())
             && outer.getParent().getTextRange().getStartOffset() == startOffset
             && outer.getParent().getTextRange().getEndOffset() <= endOffset) {
        outer = outer.getParent();
      }
      PsiElement current = outer;
      // Collects aClass siblings and steps over whitespace, comments, empty elements and
      // separators; any other sibling means the range cuts across it.
      while (current != null && current.getTextRange().getEndOffset() <= endOffset) {
        if (aClass.isInstance(current)) {
          result.add(current);
        }
        else if (!(current instanceof PsiWhiteSpace || current instanceof PsiComment) && current.getTextLength() > 0
                 && !isSeparator(current)) {
          return Collections.emptyList();
        }
        // Stops on the sibling that ends exactly at endOffset, so the walk does not go past it.
        if (current.getTextRange().getEndOffset() == endOffset) break;
        current = current.getNextSibling();
      }
      // When siblings run out or the walk overshoots endOffset, the range does not line up with
      // sibling boundaries, so nothing is returned.
      if (current == null || current.getTextRange().getEndOffset() != endOffset) return Collections.emptyList();
    }
    return result;
  }

  /**
   * A sibling counts as a separator only when its whole text equals one of these three strings.
   */
  private static boolean isSeparator(@NotNull PsiElement element) {
    String text = element.getText();
    return ";".equals(text) || "\n".equals(text) || ",".equals(text);
  }

  /**
   * Returns the platform's PSI SyntaxTraverser; nothing specific to Go is configured on it here.
   */
  @NotNull
  public static SyntaxTraverser<PsiElement> goTraverser() {
    return SyntaxTraverser.psiTraverser();
  }
}
