// Stand-in for the host platform: a console link that opens a file at a line.
package com.intellij.execution.filters;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  public OpenFileHyperlinkInfo(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    myProject = project;
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  @NotNull
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  /** 0-based. */
  public int getLine() {
    return myLine;
  }

  /** 0-based. */
  public int getColumn() {
    return myColumn;
  }

  @Override
  public void navigate(@NotNull Project project) {
    Document document = FileDocumentManager.getInstance().getDocument(myFile);
    if (document == null || myLine >= document.getLineCount()) return;
    new OpenFileDescriptor(myProject, myFile, document.getLineStartOffset(myLine) + myColumn).navigate(true);
  }
}
