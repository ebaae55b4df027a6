// Stand-in for the host platform: a text editor showing a document, with a caret and a selection.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Editor {
  @NotNull
  Document getDocument();

  @Nullable
  Project getProject();

  @NotNull
  CaretModel getCaretModel();

  @NotNull
  SelectionModel getSelectionModel();

  /** The component that shows the text and takes the keyboard focus. */
  @NotNull
  javax.swing.JComponent getContentComponent();

  /** The whole editor component, with its scroll pane and gutter; here the content component. */
  @NotNull
  default javax.swing.JComponent getComponent() {
    return getContentComponent();
  }

  /** The stand-in editor does not wrap lines. */
  @NotNull
  default SoftWrapModel getSoftWrapModel() {
    return () -> false;
  }

  @NotNull
  default ScrollingModel getScrollingModel() {
    return ScrollingModel.NONE;
  }

  default boolean isDisposed() {
    return false;
  }
}
