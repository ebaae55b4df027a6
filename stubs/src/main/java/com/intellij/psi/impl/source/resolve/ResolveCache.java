// Stand-in for the host platform: caches resolve results of references until the PSI changes.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.TreeElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResolveCache {
  private static final Key<ResolveCache> KEY = Key.create("stand-in.resolve.cache");
  private static final Object NULL_RESULT = new Object();

  private final Map<Object, Object> myCache = new ConcurrentHashMap<>();
  private long myStamp = -1;

  @FunctionalInterface
  public interface AbstractResolver<TRef extends PsiReference, TResult> {
    TResult resolve(@NotNull TRef ref, boolean incompleteCode);
  }

  @FunctionalInterface
  public interface PolyVariantResolver<T extends PsiPolyVariantReference> extends AbstractResolver<T, ResolveResult[]> {
    @NotNull
    @Override
    ResolveResult[] resolve(@NotNull T t, boolean incompleteCode);
  }

  @FunctionalInterface
  public interface PolyVariantContextResolver<T extends PsiPolyVariantReference> {
    @NotNull
    ResolveResult[] resolve(@NotNull T ref, @NotNull PsiFile containingFile, boolean incompleteCode);
  }

  @NotNull
  public static ResolveCache getInstance(@NotNull Project project) {
    // Kept in the project's user data and created on the first call; the platform gets it as a
    // project service instead.
    ResolveCache cache = project.getUserData(KEY);
    if (cache == null) {
      synchronized (project) {
        cache = project.getUserData(KEY);
        if (cache == null) {
          cache = new ResolveCache();
          project.putUserData(KEY, cache);
        }
      }
    }
    return cache;
  }

  private void checkStamp() {
    long stamp = TreeElement.getGlobalModificationCount();
    if (stamp != myStamp) {
      myCache.clear();
      myStamp = stamp;
    }
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <TRef extends PsiReference, TResult> TResult resolveWithCaching(@NotNull TRef ref, @NotNull AbstractResolver<TRef, TResult> resolver,
                                                                         boolean needToPreventRecursion, boolean incompleteCode) {
    checkStamp();
    Object key = new CacheKey(ref, incompleteCode);
    Object cached = myCache.get(key);
    if (cached != null) return cached == NULL_RESULT ? null : (TResult)cached;
    if (needToPreventRecursion) {
      Object computed = RecursionManager.doPreventingRecursion(key, true, () -> {
        TResult r = resolver.resolve(ref, incompleteCode);
        return r == null ? NULL_RESULT : r;
      });
      // null: the same reference is being resolved further up the stack; such a result is not cached
      if (computed == null) return null;
      // The result is stored even when a nested resolve was cut off by the recursion guard; the
      // platform checks a stack stamp and does not cache such results.
      myCache.put(key, computed);
      return computed == NULL_RESULT ? null : (TResult)computed;
    }
    TResult result = resolver.resolve(ref, incompleteCode);
    myCache.put(key, result == null ? NULL_RESULT : result);
    return result;
  }

  @NotNull
  public <T extends PsiPolyVariantReference> ResolveResult[] resolveWithCaching(@NotNull T ref, @NotNull PolyVariantResolver<T> resolver,
                                                                              boolean needToPreventRecursion, boolean incompleteCode) {
    ResolveResult[] result = resolveWithCaching(ref, (AbstractResolver<T, ResolveResult[]>)resolver, needToPreventRecursion, incompleteCode);
    return result == null ? ResolveResult.EMPTY_ARRAY : result;
  }

  /**
   * The isPhysical argument is ignored and every entry is dropped; the platform keeps physical and
   * non-physical results apart and clears only one kind.
   */
  public void clearCache(boolean isPhysical) {
    myCache.clear();
  }

  /** References are keyed by their element and range (reference objects are often created anew). */
  private static final class CacheKey {
    final PsiReference ref;
    final boolean incomplete;

    CacheKey(@NotNull PsiReference ref, boolean incomplete) {
      this.ref = ref;
      this.incomplete = incomplete;
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof CacheKey)) return false;
      CacheKey other = (CacheKey)o;
      if (other.incomplete != incomplete) return false;
      if (other.ref == ref) return true;
      return other.ref.getClass() == ref.getClass() && other.ref.getElement() == ref.getElement()
             && other.ref.getRangeInElement().equals(ref.getRangeInElement());
    }

    @Override
    public int hashCode() {
      PsiElement element = ref.getElement();
      return System.identityHashCode(element) * 31 + ref.getClass().hashCode() + (incomplete ? 1 : 0);
    }
  }
}
