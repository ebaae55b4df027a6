// Stand-in for the host platform: the common kinds of file chooser.
package com.intellij.openapi.fileChooser;

import org.jetbrains.annotations.NotNull;

public final class FileChooserDescriptorFactory {
  private FileChooserDescriptorFactory() {
  }

  /** One file (no folder, no archive contents). */
  @NotNull
  public static FileChooserDescriptor createSingleFileNoJarsDescriptor() {
    return new FileChooserDescriptor(true, false, false, false, false, false);
  }
}
