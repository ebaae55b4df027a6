// Stand-in for the host platform: one usage of a statistics group (a key and its count); nothing is sent.
package com.intellij.internal.statistic.beans;

import org.jetbrains.annotations.NotNull;

public final class UsageDescriptor {
  private final String myKey;
  private final int myValue;

  public UsageDescriptor(@NotNull String key, int value) {
    myKey = key;
    myValue = value;
  }

  @NotNull
  public String getKey() {
    return myKey;
  }

  public int getValue() {
    return myValue;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof UsageDescriptor && myKey.equals(((UsageDescriptor)o).myKey);
  }

  @Override
  public int hashCode() {
    return myKey.hashCode();
  }

  @Override
  public String toString() {
    return myKey + "=" + myValue;
  }
}
