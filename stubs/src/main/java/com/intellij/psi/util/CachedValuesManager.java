// Stand-in for the host platform: caches values on PSI elements and other holders until a dependency changes (PSI dependencies follow the PSI modification count).
package com.intellij.psi.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.TreeElement;
import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();
  private static final Key<Map<Object, CachedValue<?>>> IMPLICIT_CACHES = Key.create("stand-in.cached.values");

  /**
   * The project is ignored here and one shared manager serves all callers, unlike the platform,
   * which has one manager per project.
   */
  @NotNull
  public static CachedValuesManager getManager(@NotNull Project project) {
    return INSTANCE;
  }

  /** Caches the value on the element, keyed by the provider's class. */
  public static <T> T getCachedValue(@NotNull PsiElement psi, @NotNull CachedValueProvider<T> provider) {
    return INSTANCE.getCachedValue((UserDataHolder)psi, provider);
  }

  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(@NotNull UserDataHolder dataHolder, @NotNull CachedValueProvider<T> provider) {
    Map<Object, CachedValue<?>> caches;
    synchronized (IMPLICIT_CACHES) {
      caches = dataHolder.getUserData(IMPLICIT_CACHES);
      if (caches == null) {
        caches = new ConcurrentHashMap<>();
        dataHolder.putUserData(IMPLICIT_CACHES, caches);
      }
    }
    CachedValue<T> value = (CachedValue<T>)caches.computeIfAbsent(provider.getClass(), k -> createCachedValue(provider, false));
    return ((CachedValueImpl<T>)value).getValue(provider);
  }

  public <T> T getCachedValue(@NotNull UserDataHolder dataHolder, @NotNull Key<CachedValue<T>> key, @NotNull CachedValueProvider<T> provider,
                              boolean trackValue) {
    CachedValue<T> value = dataHolder.getUserData(key);
    if (value == null) {
      value = createCachedValue(provider, trackValue);
      dataHolder.putUserData(key, value);
    }
    return value instanceof CachedValueImpl ? ((CachedValueImpl<T>)value).getValue(provider) : value.getValue();
  }

  /**
   * trackValue is ignored here; in the platform it also makes the computed value itself a
   * dependency of the cache.
   */
  @NotNull
  public <T> CachedValue<T> createCachedValue(@NotNull CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValueImpl<>(provider);
  }

  /** The combined modification count of the dependencies; -1 when a dependency is gone. */
  static long dependencyStamp(@NotNull Object[] dependencies) {
    long stamp = 0;
    for (Object dependency : dependencies) {
      if (dependency == null) continue;
      if (dependency == PsiModificationTracker.MODIFICATION_COUNT) {
        stamp += TreeElement.getGlobalModificationCount();
      }
      else if (dependency instanceof PsiFile) {
        PsiFile file = (PsiFile)dependency;
        if (!file.isValid()) return -1;
        stamp += file.getModificationStamp() * 7 + System.identityHashCode(file.getNode());
      }
      else if (dependency instanceof PsiElement) {
        if (!((PsiElement)dependency).isValid()) return -1;
        stamp += TreeElement.getGlobalModificationCount();
      }
      else if (dependency instanceof ModificationTracker) {
        stamp += ((ModificationTracker)dependency).getModificationCount();
      }
      else if (dependency instanceof VirtualFile) {
        stamp += ((VirtualFile)dependency).getModificationStamp();
      }
      else if (dependency instanceof Document) {
        stamp += ((Document)dependency).getModificationStamp();
      }
    }
    return stamp;
  }

  private static final class CachedValueImpl<T> implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private volatile T myValue;
    private volatile Object[] myDependencies;
    private volatile long myStamp;
    private volatile boolean myComputed;

    CachedValueImpl(@NotNull CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    @Override
    public T getValue() {
      return getValue(myProvider);
    }

    T getValue(@NotNull CachedValueProvider<T> provider) {
      if (hasUpToDateValue()) return myValue;
      CachedValueProvider.Result<T> result = provider.compute();
      T value = result == null ? null : result.getValue();
      Object[] dependencies = result == null ? new Object[0] : result.getDependencyItems();
      myValue = value;
      myDependencies = dependencies;
      myStamp = dependencyStamp(dependencies);
      myComputed = dependencies.length > 0 && myStamp != -1;
      return value;
    }

    @Override
    public boolean hasUpToDateValue() {
      Object[] dependencies = myDependencies;
      return myComputed && dependencies != null && dependencyStamp(dependencies) == myStamp;
    }
  }
}
