// Stand-in for the host platform: a base class keeping user data by key.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataHolderBase implements UserDataHolderEx, Cloneable {
  private volatile Map<Key<?>, Object> myUserData;

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    Map<Key<?>, Object> map = myUserData;
    return map == null ? null : (T)map.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    Map<Key<?>, Object> map = map();
    if (value == null) map.remove(key);
    else map.put(key, value);
  }

  public void copyUserDataTo(@NotNull UserDataHolderBase other) {
    Map<Key<?>, Object> map = myUserData;
    if (map != null) other.map().putAll(map);
  }

  @NotNull
  private Map<Key<?>, Object> map() {
    Map<Key<?>, Object> map = myUserData;
    if (map == null) {
      synchronized (this) {
        map = myUserData;
        if (map == null) myUserData = map = new ConcurrentHashMap<>();
      }
    }
    return map;
  }

  @Override
  protected Object clone() {
    try {
      UserDataHolderBase clone = (UserDataHolderBase)super.clone();
      clone.myUserData = null;
      // Copies every user data entry into the clone, whereas the platform class carries over only
      // data registered as copyable.
      copyUserDataTo(clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
