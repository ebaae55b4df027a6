/*
 * Adapts the platform's file listener to one callback. The five overridden notifications
 * (creation, deletion, move, property change and content change) each pass their event unchanged
 * to the consumer given at construction. The other notifications keep the interface's default
 * behaviour.
 */
package com.selradex.util;

import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A file listener that hands every creation, deletion, move, rename and content change to one
 * handler.
 */
public class VirtualFileHandler implements VirtualFileListener {
  @NotNull private final Consumer<VirtualFileEvent> myHandler;

  public VirtualFileHandler(@NotNull Consumer<VirtualFileEvent> handler) {
    myHandler = handler;
  }

  @Override
  public void fileCreated(@NotNull VirtualFileEvent event) {
    myHandler.accept(event);
  }

  @Override
  public void fileDeleted(@NotNull VirtualFileEvent event) {
    myHandler.accept(event);
  }

  @Override
  public void fileMoved(@NotNull VirtualFileEvent event) {
    myHandler.accept(event);
  }

  /**
   * A rename arrives here, as a change of the file's name property.
   */
  @Override
  public void propertyChanged(@NotNull VirtualFileEvent event) {
    myHandler.accept(event);
  }

  @Override
  public void contentsChanged(@NotNull VirtualFileEvent event) {
    myHandler.accept(event);
  }
}
