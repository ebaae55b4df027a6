// Stand-in for the host platform: helpers for walking the PSI tree.
package com.intellij.psi.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers that walk the PSI tree: up through parents, down through children and
 * descendants, sideways through siblings, and across leaves. They use getParent, getFirstChild and
 * the sibling links directly, and many of the upward walks stop at the first PsiFile.
 */
public class PsiTreeUtil {
  // ---- ancestors

  @Contract("null, _ -> false")
  public static boolean instanceOf(@Nullable Object object, @NotNull Class<?>... classes) {
    if (object == null) return false;
    for (Class<?> c : classes) if (c.isInstance(object)) return true;
    return false;
  }

  public static boolean isAncestor(@Nullable PsiElement ancestor, @NotNull PsiElement element, boolean strict) {
    if (ancestor == null) return false;
    PsiElement parent = strict ? element.getParent() : element;
    while (parent != null) {
      if (parent.equals(ancestor)) return true;
      if (parent instanceof PsiFile) break;
      parent = parent.getParent();
    }
    return false;
  }

  @Nullable
  @Contract("null, _ -> null")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  @Nullable
  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (strict) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    while (element != null && !aClass.isInstance(element)) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return aClass.cast(element);
  }

  @Nullable
  @SafeVarargs
  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict,
                                                         @NotNull Class<? extends PsiElement>... stopAt) {
    if (element == null) return null;
    if (strict) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    while (element != null && !aClass.isInstance(element)) {
      if (instanceOf(element, stopAt)) return null;
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return aClass.cast(element);
  }

  @Nullable
  @Contract("null, _, _, _ -> null")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict, int minStartOffset) {
    if (element == null) return null;
    if (strict) element = element.getParent();
    while (element != null && (minStartOffset == -1 || element.getNode() == null || element.getNode().getStartOffset() >= minStartOffset)) {
      if (aClass.isInstance(element)) return aClass.cast(element);
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    return null;
  }

  @Nullable
  @SafeVarargs
  @Contract("null, _ -> null")
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    if (element == null || element instanceof PsiFile) return null;
    element = element.getParent();
    while (element != null && !instanceOf(element, classes)) {
      if (element instanceof PsiFile) return null;
      element = element.getParent();
    }
    @SuppressWarnings("unchecked") T t = (T)element;
    return t;
  }

  @Nullable
  @SafeVarargs
  @Contract("null, _ -> null")
  public static <T extends PsiElement> T getNonStrictParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    PsiElement run = element;
    while (run != null) {
      if (instanceOf(run, classes)) {
        @SuppressWarnings("unchecked") T t = (T)run;
        return t;
      }
      if (run instanceof PsiFile) break;
      run = run.getParent();
    }
    return null;
  }

  @Nullable
  public static <T extends PsiElement> T getTopmostParentOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    T answer = getParentOfType(element, aClass);
    do {
      T next = getParentOfType(answer, aClass);
      if (next == null) break;
      answer = next;
    }
    while (true);
    return answer;
  }

  @Nullable
  public static PsiElement skipParentsOfType(@Nullable PsiElement element, @NotNull Class<?>... parentClasses) {
    if (element == null) return null;
    for (PsiElement e = element.getParent(); e != null; e = e.getParent()) {
      if (!instanceOf(e, parentClasses)) return e;
    }
    return null;
  }

  @Nullable
  public static PsiElement findPrevParent(@NotNull PsiElement ancestor, @NotNull PsiElement descendant) {
    PsiElement cur = descendant;
    while (cur != null) {
      PsiElement parent = cur.getParent();
      if (parent == ancestor) return cur;
      cur = parent;
    }
    return null;
  }

  @Nullable
  public static PsiElement findCommonParent(@Nullable PsiElement element1, @Nullable PsiElement element2) {
    if (element1 == null || element2 == null) return null;
    if (element1 == element2) return element1;
    List<PsiElement> parents1 = new ArrayList<>();
    for (PsiElement e = element1; e != null; e = e instanceof PsiFile ? null : e.getParent()) parents1.add(e);
    for (PsiElement e = element2; e != null; e = e instanceof PsiFile ? null : e.getParent()) {
      if (parents1.contains(e)) return e;
    }
    return null;
  }

  @Nullable
  public static PsiElement findCommonParent(@NotNull PsiElement... elements) {
    if (elements.length == 0) return null;
    PsiElement common = elements[0];
    for (int i = 1; i < elements.length && common != null; i++) common = findCommonParent(common, elements[i]);
    return common;
  }

  @Nullable
  public static PsiElement findCommonParent(@NotNull List<? extends PsiElement> elements) {
    return findCommonParent(elements.toArray(PsiElement.EMPTY_ARRAY));
  }

  // ---- children

  @Nullable
  @Contract("null, _ -> null")
  public static <T extends PsiElement> T getChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @Nullable
  @Contract("null, _ -> null")
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T[] getChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    List<T> result = getChildrenOfTypeAsList(element, aClass);
    return result.isEmpty() ? null : result.toArray((T[])Array.newInstance(aClass, result.size()));
  }

  @NotNull
  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    if (element == null) return Collections.emptyList();
    List<T> result = new ArrayList<>();
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  @Nullable
  public static <T extends PsiElement> T getStubChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    StubElement<?> stub = element instanceof StubBasedPsiElement ? ((StubBasedPsiElement<?>)element).getStub() : null;
    if (stub == null) return getChildOfType(element, aClass);
    for (StubElement<?> childStub : stub.getChildrenStubs()) {
      PsiElement child = childStub.getPsi();
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @NotNull
  public static <T extends PsiElement> List<T> getStubChildrenOfTypeAsList(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    if (element == null) return Collections.emptyList();
    StubElement<?> stub = element instanceof StubBasedPsiElement ? ((StubBasedPsiElement<?>)element).getStub() : null;
    if (stub == null) return getChildrenOfTypeAsList(element, aClass);
    List<T> result = new ArrayList<>();
    for (StubElement<?> childStub : stub.getChildrenStubs()) {
      PsiElement child = childStub.getPsi();
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result;
  }

  @Nullable
  public static PsiElement getStubOrPsiParent(@Nullable PsiElement element) {
    // This stub always climbs the PSI tree and never reads stubs. The platform, for an element
    // that has a stub, returns the PSI of the parent stub instead (null for the root stub).
    return element == null ? null : element.getParent();
  }

  @Nullable
  public static <E extends PsiElement> E getStubOrPsiParentOfType(@Nullable PsiElement element, @NotNull Class<E> parentClass) {
    // This stub climbs through getParent only. The platform climbs through the stub parents
    // whenever the element has a stub.
    return getParentOfType(element, parentClass, true);
  }

  // ---- descendants

  @Nullable
  @Contract("null, _ -> null")
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    return findChildOfType(element, aClass, true);
  }

  @Nullable
  @Contract("null, _, _ -> null")
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass, boolean strict) {
    if (element == null) return null;
    if (!strict && aClass.isInstance(element)) return aClass.cast(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      T found = findChildOfType(child, aClass, false);
      if (found != null) return found;
    }
    return null;
  }

  @Nullable
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T findChildOfAnyType(@Nullable PsiElement element, boolean strict, @NotNull Class<? extends T>... classes) {
    if (element == null) return null;
    if (!strict && instanceOf(element, classes)) return (T)element;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      T found = findChildOfAnyType(child, false, classes);
      if (found != null) return found;
    }
    return null;
  }

  @NotNull
  public static <T extends PsiElement> Collection<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) collectDescendants(element, aClass, result);
    return result;
  }

  @NotNull
  @SafeVarargs
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> Collection<T> findChildrenOfAnyType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (instanceOf(child, classes)) result.add((T)child);
      result.addAll(findChildrenOfAnyType(child, classes));
    }
    return result;
  }

  private static <T extends PsiElement> void collectDescendants(@NotNull PsiElement element, @NotNull Class<? extends T> aClass, @NotNull List<T> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      collectDescendants(child, aClass, result);
    }
  }

  /** Visits the element and all its descendants, depth first; false from the processor stops. */
  public static boolean processElements(@Nullable PsiElement element, @NotNull com.intellij.psi.search.PsiElementProcessor<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  public static boolean hasErrorElements(@NotNull PsiElement element) {
    if (element instanceof PsiErrorElement) return true;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (hasErrorElements(child)) return true;
    }
    return false;
  }

  // ---- siblings

  @Nullable
  public static <T extends PsiElement> T getNextSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    return aClass.cast(sibling(sibling, true, true, aClass));
  }

  @Nullable
  public static <T extends PsiElement> T getPrevSiblingOfType(@Nullable PsiElement sibling, @NotNull Class<T> aClass) {
    return aClass.cast(sibling(sibling, false, true, aClass));
  }

  @Nullable
  @Contract("null, _ -> null")
  public static PsiElement skipSiblingsForward(@Nullable PsiElement element, @NotNull Class<?>... elementClasses) {
    return sibling(element, true, false, elementClasses);
  }

  @Nullable
  @Contract("null, _ -> null")
  public static PsiElement skipSiblingsBackward(@Nullable PsiElement element, @NotNull Class<?>... elementClasses) {
    return sibling(element, false, false, elementClasses);
  }

  /** The first sibling after (or before) the element that is (or is not) an instance of one of the classes. */
  @Nullable
  private static PsiElement sibling(@Nullable PsiElement element, boolean forward, boolean instance, @NotNull Class<?>... classes) {
    if (element == null) return null;
    for (PsiElement e = forward ? element.getNextSibling() : element.getPrevSibling(); e != null; e = forward ? e.getNextSibling() : e.getPrevSibling()) {
      if (instanceOf(e, classes) == instance) return e;
    }
    return null;
  }

  // ---- leaves

  @Nullable
  public static PsiElement firstChild(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  @Nullable
  public static PsiElement lastChild(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e.getLastChild() != null) e = e.getLastChild();
    return e;
  }

  @Nullable
  public static PsiElement prevLeaf(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      PsiElement prev = e.getPrevSibling();
      if (prev != null) return lastChild(prev);
      e = e.getParent();
    }
    return null;
  }

  @Nullable
  public static PsiElement nextLeaf(@NotNull PsiElement element) {
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      PsiElement next = e.getNextSibling();
      if (next != null) return firstChild(next);
      e = e.getParent();
    }
    return null;
  }

  @Nullable
  public static PsiElement prevLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement leaf = prevLeaf(element);
    while (skipEmptyElements && leaf != null && leaf.getTextLength() == 0) leaf = prevLeaf(leaf);
    return leaf;
  }

  @Nullable
  public static PsiElement nextLeaf(@NotNull PsiElement element, boolean skipEmptyElements) {
    PsiElement leaf = nextLeaf(element);
    while (skipEmptyElements && leaf != null && leaf.getTextLength() == 0) leaf = nextLeaf(leaf);
    return leaf;
  }

  // ---- ranges and copies

  @Nullable
  public static <T extends PsiElement> T findElementOfClassAtOffset(@NotNull PsiFile file, int offset, @NotNull Class<T> clazz, boolean strictStart) {
    PsiElement leaf = file.findElementAt(offset);
    T result = getParentOfType(leaf, clazz, false);
    if (result == null) return null;
    if (strictStart && result.getTextRange().getStartOffset() != offset) return null;
    return result;
  }

  @Nullable
  public static <T extends PsiElement> T findElementOfClassAtRange(@NotNull PsiFile file, int startOffset, int endOffset, @NotNull Class<T> clazz) {
    PsiElement leaf = file.findElementAt(startOffset);
    if (leaf == null) return null;
    T element = getParentOfType(leaf, clazz, false);
    while (element != null) {
      TextRange range = element.getTextRange();
      if (range.getStartOffset() != startOffset) return null;
      if (range.getEndOffset() == endOffset) return element;
      if (range.getEndOffset() > endOffset) return null;
      element = getParentOfType(element, clazz, true);
    }
    return null;
  }

  /** The element of the copy at the same place in the tree as the element in the original. */
  @NotNull
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> T findSameElementInCopy(@Nullable T element, @NotNull PsiFile copy) {
    if (element == null) throw new IllegalArgumentException("null element");
    List<Integer> path = new ArrayList<>();
    PsiElement e = element;
    while (e != null && !(e instanceof PsiFile)) {
      int index = 0;
      for (PsiElement s = e.getPrevSibling(); s != null; s = s.getPrevSibling()) index++;
      path.add(0, index);
      e = e.getParent();
    }
    PsiElement result = copy;
    for (int index : path) {
      PsiElement child = result.getFirstChild();
      for (int i = 0; i < index && child != null; i++) child = child.getNextSibling();
      if (child == null) throw new IllegalStateException("No same element in copy");
      result = child;
    }
    return (T)result;
  }
}
