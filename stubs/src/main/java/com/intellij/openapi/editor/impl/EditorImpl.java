// Stand-in for the host platform: an editor over a document, with a caret and a selection that follow the document's edits.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorImpl implements Editor {
  private final Document myDocument;
  private final Project myProject;
  private final CaretModelImpl myCaretModel;
  private final SelectionModelImpl mySelectionModel;
  private boolean myDisposed;
  private boolean myFocused;
  private javax.swing.JComponent myContentComponent;

  public EditorImpl(@NotNull Document document, @Nullable Project project, boolean viewer) {
    // The viewer flag is ignored, so a viewer can be edited like any other editor; in the platform
    // a viewer does not accept typing.
    myDocument = document;
    myProject = project;
    myCaretModel = new CaretModelImpl();
    mySelectionModel = new SelectionModelImpl();
  }

  @NotNull
  @Override
  public Document getDocument() {
    return myDocument;
  }

  @Nullable
  @Override
  public Project getProject() {
    return myProject;
  }

  @NotNull
  @Override
  public CaretModel getCaretModel() {
    return myCaretModel;
  }

  @NotNull
  @Override
  public SelectionModel getSelectionModel() {
    return mySelectionModel;
  }

  /** The text component; it has the focus while the editor is the one the user types in (see {@link #setFocused}). */
  @NotNull
  @Override
  public synchronized javax.swing.JComponent getContentComponent() {
    if (myContentComponent == null) {
      myContentComponent = new javax.swing.JPanel() {
        @Override
        public boolean hasFocus() {
          return myFocused && !myDisposed;
        }
      };
    }
    return myContentComponent;
  }

  /** Gives the editor the keyboard focus (true) or takes it away. */
  public void setFocused(boolean focused) {
    myFocused = focused;
  }

  /**
   * The data around the editor as actions read it: the project, the editor, its PSI file and
   * virtual file, and the PSI element at the caret.
   */
  @NotNull
  public com.intellij.openapi.actionSystem.DataContext getDataContext() {
    return dataId -> {
      switch (dataId) {
        case "project":
          return myProject;
        case "editor":
          return this;
        case "psi.File":
          return getPsiFile();
        case "virtualFile": {
          com.intellij.psi.PsiFile file = getPsiFile();
          return file != null ? file.getVirtualFile() : null;
        }
        case "psi.Element": {
          com.intellij.psi.PsiFile file = getPsiFile();
          return file != null ? file.findElementAt(myCaretModel.getOffset()) : null;
        }
        default:
          return null;
      }
    };
  }

  @Nullable
  private com.intellij.psi.PsiFile getPsiFile() {
    return myProject != null ? com.intellij.psi.PsiDocumentManager.getInstance(myProject).getPsiFile(myDocument) : null;
  }

  @Override
  public boolean isDisposed() {
    return myDisposed;
  }

  public void release() {
    myDisposed = true;
    myCaretModel.myMarker.dispose();
    mySelectionModel.dispose();
  }

  private int clamp(int offset) {
    return Math.max(0, Math.min(offset, myDocument.getTextLength()));
  }

  private final class CaretModelImpl implements CaretModel {
    private RangeMarker myMarker = myDocument.createRangeMarker(0, 0);

    @Override
    public int getOffset() {
      return myMarker.isValid() ? clamp(myMarker.getStartOffset()) : 0;
    }

    @Override
    public void moveToOffset(int offset) {
      int clamped = clamp(offset);
      myMarker.dispose();
      myMarker = myDocument.createRangeMarker(clamped, clamped);
    }

    @Override
    public int getVisualLineStart() {
      // Visual lines are plain document lines here, since this editor has no soft wraps or
      // folding.
      return myDocument.getLineStartOffset(myDocument.getLineNumber(getOffset()));
    }

    @Override
    public int getVisualLineEnd() {
      int line = myDocument.getLineNumber(getOffset());
      return line + 1 < myDocument.getLineCount() ? myDocument.getLineStartOffset(line + 1) : myDocument.getTextLength();
    }
  }

  private final class SelectionModelImpl implements SelectionModel {
    private RangeMarker mySelection;

    @Override
    public int getSelectionStart() {
      return hasSelection() ? mySelection.getStartOffset() : myCaretModel.getOffset();
    }

    @Override
    public int getSelectionEnd() {
      return hasSelection() ? mySelection.getEndOffset() : myCaretModel.getOffset();
    }

    @Override
    public boolean hasSelection() {
      return mySelection != null && mySelection.isValid() && mySelection.getStartOffset() < mySelection.getEndOffset();
    }

    @Override
    public void setSelection(int startOffset, int endOffset) {
      dispose();
      int start = clamp(Math.min(startOffset, endOffset));
      int end = clamp(Math.max(startOffset, endOffset));
      mySelection = myDocument.createRangeMarker(start, end);
    }

    @Override
    public void removeSelection() {
      dispose();
    }

    @Override
    public void selectLineAtCaret() {
      setSelection(myCaretModel.getVisualLineStart(), myCaretModel.getVisualLineEnd());
    }

    void dispose() {
      if (mySelection != null) mySelection.dispose();
      mySelection = null;
    }
  }
}
