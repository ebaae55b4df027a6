// Stand-in for the host platform: a message bus topic (a listener interface with a name).
package com.intellij.util.messages;

import org.jetbrains.annotations.NotNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Topic<L> {
  private final String myDisplayName;
  private final Class<L> myListenerClass;
  private final BroadcastDirection myBroadcastDirection;

  public Topic(@NotNull Class<L> listenerClass) {
    this(listenerClass.getSimpleName(), listenerClass, BroadcastDirection.TO_CHILDREN);
  }

  public Topic(@NotNull Class<L> listenerClass, @NotNull BroadcastDirection broadcastDirection) {
    this(listenerClass.getSimpleName(), listenerClass, broadcastDirection);
  }

  public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    this(displayName, listenerClass, BroadcastDirection.TO_CHILDREN);
  }

  public Topic(@NotNull String displayName, @NotNull Class<L> listenerClass, @NotNull BroadcastDirection broadcastDirection) {
    myDisplayName = displayName;
    myListenerClass = listenerClass;
    myBroadcastDirection = broadcastDirection;
  }

  @NotNull
  public static <L> Topic<L> create(@NotNull String displayName, @NotNull Class<L> listenerClass) {
    return new Topic<>(displayName, listenerClass);
  }

  @NotNull
  public String getDisplayName() {
    return myDisplayName;
  }

  @NotNull
  public Class<L> getListenerClass() {
    return myListenerClass;
  }

  @NotNull
  public BroadcastDirection getBroadcastDirection() {
    return myBroadcastDirection;
  }

  @Override
  public String toString() {
    return myDisplayName;
  }

  public enum BroadcastDirection {
    TO_CHILDREN, TO_DIRECT_CHILDREN, NONE, TO_PARENT
  }

  @Retention(RetentionPolicy.SOURCE)
  @Target(ElementType.FIELD)
  public @interface AppLevel {
  }

  @Retention(RetentionPolicy.SOURCE)
  @Target(ElementType.FIELD)
  public @interface ProjectLevel {
  }
}
