// Stand-in for the host platform: a file chooser: a Swing JFileChooser over the local file system.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileChooser {
  private FileChooser() {
  }

  public interface FileChooserConsumer extends com.intellij.util.Consumer<List<VirtualFile>> {
    void cancelled();
  }

  public static void chooseFiles(@NotNull FileChooserDescriptor descriptor, @Nullable Project project, @Nullable Component parent,
                                 @Nullable VirtualFile toSelect, @NotNull com.intellij.util.Consumer<? super List<VirtualFile>> callback) {
    if (GraphicsEnvironment.isHeadless()) {
      if (callback instanceof FileChooserConsumer) ((FileChooserConsumer)callback).cancelled();
      return;
    }
    // This stub shows a plain Swing JFileChooser and ignores project; IntelliJ's FileChooser
    // builds its chooser through FileChooserFactory, which gives the platform's own or native
    // dialog.
    JFileChooser chooser = new JFileChooser(toSelect != null ? new File(toSelect.getPath()) : null);
    chooser.setDialogTitle(descriptor.getTitle());
    chooser.setMultiSelectionEnabled(descriptor.isChooseMultiple());
    chooser.setFileSelectionMode(descriptor.isChooseFolders()
                                 ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
                                 : JFileChooser.FILES_ONLY);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
      if (callback instanceof FileChooserConsumer) ((FileChooserConsumer)callback).cancelled();
      return;
    }
    File[] files = descriptor.isChooseMultiple() ? chooser.getSelectedFiles() : new File[]{chooser.getSelectedFile()};
    List<VirtualFile> result = new ArrayList<>();
    for (File file : files) {
      VirtualFile virtualFile = file == null ? null : LocalFileSystem.getInstance().findFileByPath(file.getAbsolutePath().replace('\\', '/'));
      if (virtualFile != null && descriptor.isFileSelectable(virtualFile)) result.add(virtualFile);
    }
    if (result.isEmpty()) {
      if (callback instanceof FileChooserConsumer) ((FileChooserConsumer)callback).cancelled();
      return;
    }
    callback.consume(result);
  }
}
