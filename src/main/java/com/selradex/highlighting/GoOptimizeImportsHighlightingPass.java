/*
 * Runs as a highlighting pass that removes unused Go imports while the file is edited. Collection
 * does nothing. When results are applied, the pass checks the on-the-fly setting and editor focus,
 * records the document's modification stamp and queues the work with invokeLater. The queued task
 * proceeds only if the stamp is unchanged and timeToOptimizeImportsOnTheFly passes its checks on
 * disposal, undo, caret position, errors and daemon state. optimizeImportsOnTheFly then commits
 * documents and runs the import optimizer as an undo-transparent write, but only when unused
 * imports exist.
 */
package com.selradex.highlighting;

import com.selradex.codeInsight.imports.GoImportOptimizer;
import com.selradex.codeInsight.imports.GoImportsSettings;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportList;
import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerEx;
import com.intellij.codeInsight.daemon.impl.DaemonListeners;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.DocumentUtil;

import org.jetbrains.annotations.NotNull;

public class GoOptimizeImportsHighlightingPass extends TextEditorHighlightingPass {
  /**
   * Static, so it is shared by every pass; while true, the editor-focus requirement is waived.
   */
  private static boolean ourTestingImportsOptimization = false;

  private final PsiFile myFile;
  private final Editor myEditor;

  public GoOptimizeImportsHighlightingPass(@NotNull Project project, @NotNull PsiFile file, @NotNull Editor editor) {
    super(project, editor.getDocument());
    myEditor = editor;
    myFile = file;
  }

  /**
   * The flag resets to false when the given disposable is disposed, so it cannot leak past the
   * test that set it.
   */
  public static void setTestingImportsOptimization(@NotNull Disposable parentDisposable) {
    ourTestingImportsOptimization = true;
    Disposer.register(parentDisposable, () -> ourTestingImportsOptimization = false);
  }

  /**
   * All work happens in doApplyInformationToEditor; this phase is deliberately empty.
   */
  @Override
  public void doCollectInformation(@NotNull ProgressIndicator progress) {}

  @Override
  public void doApplyInformationToEditor() {
    if (!GoImportsSettings.getInstance(myProject).isOptimizeImportsOnTheFly() || !(myFile instanceof GoFile)) return;
    // Unfocused editors are skipped unless the testing flag is set.
    if (!myEditor.getContentComponent().hasFocus() && !ourTestingImportsOptimization) return;

    // The stamp is captured before scheduling and compared inside the deferred task, so any edit
    // made in between cancels the optimization.
    final long modificationStamp = myEditor.getDocument().getModificationStamp();
    ApplicationManager.getApplication().invokeLater(() -> {
      final GoFile file = (GoFile)myFile;
      if (timeToOptimizeImportsOnTheFly(myProject, file, myEditor) && myEditor.getDocument().getModificationStamp() == modificationStamp) {
        optimizeImportsOnTheFly(file);
      }
    });
  }

  private static boolean timeToOptimizeImportsOnTheFly(@NotNull Project project, @NotNull final GoFile file, @NotNull Editor editor) {
    // These are rechecked because the task runs later through invokeLater, when the project,
    // editor or file may have changed.
    if (project.isDisposed() || !file.isValid() || editor.isDisposed() || !file.isWritable()) return false;

    UndoManager undoManager = UndoManager.getInstance(project);
    // Nothing is optimized while an undo or redo is running.
    if (undoManager.isUndoInProgress() || undoManager.isRedoInProgress()) return false;
    
    final GoImportList importList = file.getImportList();
    if (importList == null || importList.getImportDeclarationList().isEmpty()) return false;

    CaretModel caretModel = editor.getCaretModel();
    final TextRange importsRange = importList.getTextRange();

    // Skips when the caret offset or the start of its visual line lies inside the import block,
    // for example while a new import is being typed.
    if (importsRange.contains(caretModel.getOffset()) || importsRange.contains(caretModel.getVisualLineStart())) return false;
    if (containsErrorsPreventingOptimize(importList, editor.getDocument(), project)) return false;

    DaemonCodeAnalyzerEx codeAnalyzer = DaemonCodeAnalyzerEx.getInstanceEx(project);

    // The daemon must have highlighting available and error analysis finished for the file, and
    // the file must be changeable silently.
    if (!codeAnalyzer.isHighlightingAvailable(file)) return false;
    if (!codeAnalyzer.isErrorAnalyzingFinished(file)) return false;
    if (!DaemonListeners.canChangeFileSilently(file)) return false;

    return true;
  }

  private static void optimizeImportsOnTheFly(@NotNull final GoFile file) {
    // Pending document changes are committed first, so the PSI matches the current text before
    // unused imports are computed.
    PsiDocumentManager.getInstance(file.getProject()).commitAllDocuments();

    if (!GoImportOptimizer.filterUnusedImports(file, file.getImportMap()).values().isEmpty()) {
      // processFile returns the change as a runnable; running it in an undo-transparent write
      // keeps it from becoming its own undo step.
      DocumentUtil.writeInRunUndoTransparentAction(() -> new GoImportOptimizer().processFile(file).run());
    }
  }
  
  /**
   * Returns true when some ERROR-severity highlight anywhere in the document is not a plain error
   * inside the import list. processHighlights returns false as soon as the callback rejects one,
   * and that result is negated here.
   */
  private static boolean containsErrorsPreventingOptimize(@NotNull GoImportList importList,
                                                          @NotNull Document document,
                                                          @NotNull Project project) {
    final TextRange importsRange = importList.getTextRange();
    // plain errors lying inside the import list are skipped; any other error stops the processing
    return !DaemonCodeAnalyzerEx.processHighlights(document, project, HighlightSeverity.ERROR, 0, document.getTextLength(), (HighlightInfo error) -> {
      int infoStart = error.getActualStartOffset();
      int infoEnd = error.getActualEndOffset();

      // For example, with imports spanning offsets 10 to 80, a plain error at 20 to 30 is
      // accepted, while any error at 200 stops the scan and blocks optimization.
      return importsRange.containsRange(infoStart, infoEnd) && error.type.equals(HighlightInfoType.ERROR);
    });
  }
}
