// Stand-in for the host platform: opening a file in an editor prints its name and text.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class FileEditorManager {
  private FileEditorManager() {
  }

  @NotNull
  public static FileEditorManager getInstance(@NotNull Project project) {
    return new FileEditorManager();
  }

  public void openFile(@NotNull VirtualFile file, boolean focusEditor) {
    try {
      System.out.println("[editor: " + file.getName() + "]\n" + new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
