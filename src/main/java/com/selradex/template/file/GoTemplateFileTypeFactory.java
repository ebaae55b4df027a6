/*
 * Registers the Go template file type by passing its shared instance to the consumer when the
 * platform collects file types.
 */
package com.selradex.template.file;

import com.intellij.openapi.fileTypes.FileTypeConsumer;
import com.intellij.openapi.fileTypes.FileTypeFactory;

import org.jetbrains.annotations.NotNull;

public class GoTemplateFileTypeFactory extends FileTypeFactory {
  @Override
  public void createFileTypes(@NotNull FileTypeConsumer consumer) {
    consumer.consume(GoTemplateFileType.INSTANCE);
  }
}
