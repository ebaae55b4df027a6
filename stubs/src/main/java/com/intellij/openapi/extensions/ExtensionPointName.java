// Stand-in for the host platform: the name of an extension point, answering its extensions from the registry.
package com.intellij.openapi.extensions;

import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static <T> ExtensionPointName<T> create(@NotNull String name) {
    return new ExtensionPointName<>(name);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  /** Stand-in extra: the declarations registered under this extension point. */
  @NotNull
  public List<ExtensionBean> getBeans() {
    return ExtensionRegistry.getInstance().getBeans(myName);
  }

  /** The extension objects (one per declaration that names a class), each created once; one that cannot be created is reported and left out. */
  @NotNull
  @SuppressWarnings("unchecked")
  public List<T> getExtensionList() {
    List<T> result = new ArrayList<>();
    for (ExtensionBean bean : getBeans()) {
      Object instance;
      try {
        instance = bean.getInstance();
      }
      catch (RuntimeException | LinkageError e) {
        // as the host does: a broken extension is reported and left out
        Logger.getInstance(ExtensionPointName.class).error(e.getMessage());
        continue;
      }
      if (instance != null) result.add((T)instance);
    }
    return result;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    List<T> list = getExtensionList();
    Class<?> type = elementType(list);
    T[] array = (T[])Array.newInstance(type, list.size());
    return list.toArray(array);
  }

  @Nullable
  public <V extends T> V findExtension(@NotNull Class<V> instanceOf) {
    for (T extension : getExtensionList()) {
      if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    }
    return null;
  }

  @NotNull
  public <V extends T> V findExtensionOrFail(@NotNull Class<V> instanceOf) {
    V extension = findExtension(instanceOf);
    if (extension == null) throw new IllegalArgumentException("Extension " + instanceOf + " of " + myName + " is not registered");
    return extension;
  }

  /** The array element type: the declared interface of the point if known, else a type common to all extensions. */
  @NotNull
  private Class<?> elementType(@NotNull List<T> list) {
    ExtensionBean point = ExtensionRegistry.getInstance().getExtensionPoint(myName);
    if (point != null) {
      String className = point.getAttribute("interface");
      if (className == null) className = point.getAttribute("beanClass");
      if (className != null) {
        try {
          return point.loadClass(className);
        }
        catch (ClassNotFoundException ignored) {
        }
      }
    }
    if (list.isEmpty()) return Object.class;
    List<Class<?>> queue = new ArrayList<>();
    queue.add(list.get(0).getClass());
    for (int i = 0; i < queue.size(); i++) {
      Class<?> candidate = queue.get(i);
      boolean common = true;
      for (T extension : list) {
        if (!candidate.isInstance(extension)) {
          common = false;
          break;
        }
      }
      if (common) return candidate;
      if (candidate.getSuperclass() != null) queue.add(candidate.getSuperclass());
      for (Class<?> anInterface : candidate.getInterfaces()) queue.add(anInterface);
    }
    return Object.class;
  }

  @Override
  public String toString() {
    return myName;
  }
}
