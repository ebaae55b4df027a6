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

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public <T> T putUserDataIfAbsent(@NotNull Key<T> key, @NotNull T value) {
    Object old = map().putIfAbsent(key, value);
    return old == null ? value : (T)old;
  }

  @Override
  public <T> boolean replace(@NotNull Key<T> key, @Nullable T oldValue, @Nullable T newValue) {
    Map<Key<?>, Object> map = map();
    synchronized (this) {
      if (map.get(key) != oldValue) return false;
      if (newValue == null) map.remove(key);
      else map.put(key, newValue);
      return true;
    }
  }

  @Nullable
  public <T> T getCopyableUserData(@NotNull Key<T> key) {
    return getUserData(key);
  }

  public <T> void putCopyableUserData(@NotNull Key<T> key, @Nullable T value) {
    putUserData(key, value);
  }

  public void copyUserDataTo(@NotNull UserDataHolderBase other) {
    Map<Key<?>, Object> map = myUserData;
    if (map != null) other.map().putAll(map);
  }

  public boolean isUserDataEmpty() {
    Map<Key<?>, Object> map = myUserData;
    return map == null || map.isEmpty();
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
      copyUserDataTo(clone);
      return clone;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
