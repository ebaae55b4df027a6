// Stand-in for the host platform: a highlighting pass over the document of a text editor.
package com.intellij.codeHighlighting;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class TextEditorHighlightingPass implements HighlightingPass {
  @NotNull protected final Project myProject;
  @NotNull protected final Document myDocument;

  protected TextEditorHighlightingPass(@NotNull Project project, @NotNull Document document) {
    myProject = project;
    myDocument = document;
  }

  @NotNull
  public Document getDocument() {
    return myDocument;
  }

  /**
   * Unlike the platform, which skips a pass whose document has changed since the pass was made,
   * this stub always runs both phases.
   */
  @Override
  public final void collectInformation(@NotNull ProgressIndicator progress) {
    doCollectInformation(progress);
  }

  @Override
  public final void applyInformationToEditor() {
    doApplyInformationToEditor();
  }

  public abstract void doCollectInformation(@NotNull ProgressIndicator progress);

  public abstract void doApplyInformationToEditor();
}
