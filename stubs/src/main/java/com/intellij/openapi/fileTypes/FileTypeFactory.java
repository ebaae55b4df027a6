// Stand-in for the host platform: the old way of registering file types (extension point fileTypeFactory).
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public abstract class FileTypeFactory {
  public abstract void createFileTypes(@NotNull FileTypeConsumer consumer);
}
