// Stand-in for the host platform: an editor of a file.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FileEditor extends Disposable {
  @NotNull
  JComponent getComponent();

  @NotNull
  String getName();

  @Nullable
  default VirtualFile getFile() {
    return null;
  }

  default boolean isValid() {
    return true;
  }
}
