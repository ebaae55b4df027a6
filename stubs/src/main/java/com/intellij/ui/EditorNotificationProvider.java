// Stand-in for the host platform: a provider of the banner above a file's editors (the newer form of EditorNotifications.Provider).
package com.intellij.ui;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;
import java.util.function.Function;

public interface EditorNotificationProvider {
  /** What makes the banner for each editor of the file, or null when the file gets none. */
  @Nullable
  Function<? super FileEditor, ? extends JComponent> collectNotificationData(@NotNull Project project, @NotNull VirtualFile file);
}
