// Stand-in for the host platform: walks PSI trees depth first (pre-order), with children, parents and filters.
package com.intellij.psi;

import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SyntaxTraverser<T> extends JBIterable<T> {
  /** The tree structure the traverser walks. */
  public abstract static class Api<T> {
    @NotNull
    public abstract JBIterable<T> children(@NotNull T node);

    @Nullable
    public abstract T parent(@NotNull T node);

    @NotNull
    public JBIterable<T> parents(@Nullable T node) {
      List<T> result = new ArrayList<>();
      for (T e = node; e != null; e = parent(e)) result.add(e);
      return JBIterable.from(result);
    }
  }

  private static final Api<PsiElement> PSI_API = new Api<PsiElement>() {
    @NotNull
    @Override
    public JBIterable<PsiElement> children(@NotNull PsiElement node) {
      List<PsiElement> result = new ArrayList<>();
      for (PsiElement child = node.getFirstChild(); child != null; child = child.getNextSibling()) result.add(child);
      return JBIterable.from(result);
    }

    @Nullable
    @Override
    public PsiElement parent(@NotNull PsiElement node) {
      return node instanceof PsiFile ? null : node.getParent();
    }
  };

  public final Api<T> api;
  private final List<T> myRoots;
  private final Condition<? super T> myExpand;
  private final Condition<? super T> myForceIgnore;
  private final Condition<? super T> myFilter;

  protected SyntaxTraverser(@NotNull Api<T> api, @NotNull List<T> roots, @Nullable Condition<? super T> expand,
                            @Nullable Condition<? super T> forceIgnore, @Nullable Condition<? super T> filter) {
    this.api = api;
    myRoots = roots;
    myExpand = expand;
    myForceIgnore = forceIgnore;
    myFilter = filter;
  }

  @NotNull
  public static Api<PsiElement> psiApi() {
    return PSI_API;
  }

  @NotNull
  public static SyntaxTraverser<PsiElement> psiTraverser() {
    return new SyntaxTraverser<>(PSI_API, Collections.emptyList(), null, null, null);
  }

  @NotNull
  public static SyntaxTraverser<PsiElement> psiTraverser(@Nullable PsiElement root) {
    return psiTraverser().withRoot(root);
  }

  @NotNull
  public SyntaxTraverser<T> withRoot(@Nullable T root) {
    return new SyntaxTraverser<>(api, root == null ? Collections.emptyList() : Collections.singletonList(root), myExpand, myForceIgnore, myFilter);
  }

  /** The children of a node that the traversal would visit. */
  @NotNull
  public JBIterable<T> children(@Nullable T node) {
    if (node == null) return JBIterable.empty();
    return api.children(node).filter(child -> myForceIgnore == null || !myForceIgnore.value(child));
  }

  /** Nodes matching the condition are skipped with their subtrees. */
  @NotNull
  public SyntaxTraverser<T> forceIgnore(@NotNull Condition<? super T> condition) {
    return new SyntaxTraverser<>(api, myRoots, myExpand, condition, myFilter);
  }

  @NotNull
  @Override
  public SyntaxTraverser<T> filter(@NotNull Condition<? super T> condition) {
    Condition<? super T> old = myFilter;
    Condition<T> combined = t -> (old == null || old.value(t)) && condition.value(t);
    return new SyntaxTraverser<>(api, myRoots, myExpand, myForceIgnore, combined);
  }

  @NotNull
  private List<T> collect() {
    List<T> result = new ArrayList<>();
    for (T root : myRoots) walk(root, result, true);
    return result;
  }

  private void walk(@NotNull T node, @NotNull List<T> result, boolean isRoot) {
    if (!isRoot && myForceIgnore != null && myForceIgnore.value(node)) return;
    if (myFilter == null || myFilter.value(node)) result.add(node);
    if (myExpand != null && !isRoot && !myExpand.value(node)) return;
    for (T child : api.children(node)) walk(child, result, false);
  }

  /**
   * The whole traversal is collected into a new list on every call, unlike the host's lazy
   * traversal, so every node is visited even when iteration stops early, and tree edits made
   * during iteration are not seen.
   */
  @NotNull
  @Override
  public Iterator<T> iterator() {
    return collect().iterator();
  }
}
