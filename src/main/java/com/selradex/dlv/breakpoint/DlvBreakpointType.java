/*
 * Decides where Go line breakpoints may go: canPutAt accepts a line only in a Go file whose
 * document has that line and where some PSI leaf on it is neither white space nor a comment, and
 * each new breakpoint gets empty properties.
 */
package com.selradex.dlv.breakpoint;

import com.selradex.psi.GoFile;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.jetbrains.annotations.NotNull;

/**
 * Line breakpoints in Go files, handled by the Delve debug process.
 */
public class DlvBreakpointType extends XLineBreakpointType<DlvBreakpointProperties> {
  public DlvBreakpointType() {
    // The first argument is the type's id, the second its title.
    super("DlvLineBreakpoint", "Go Line Breakpoints");
  }

  /**
   * A line of a Go file with code on it: not blank, not only a comment.
   */
  @Override
  public boolean canPutAt(@NotNull VirtualFile file, int line, @NotNull Project project) {
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    Document document = FileDocumentManager.getInstance().getDocument(file);
    // The bounds check comes first because getLineStartOffset rejects a line beyond the document's
    // end.
    if (!(psiFile instanceof GoFile) || document == null || line < 0 || line >= document.getLineCount()) return false;
    TextRange range = new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line));
    // Offsets are tried one by one and the loop stops at the first code leaf, so "  x := 1 // c"
    // passes at the x while a line holding only "// c" fails.
    for (int offset = range.getStartOffset(); offset < range.getEndOffset(); offset++) {
      PsiElement element = psiFile.findElementAt(offset);
      if (element != null && !(element instanceof PsiWhiteSpace) && !(element instanceof PsiComment)) return true;
    }
    return false;
  }

  @NotNull
  @Override
  public DlvBreakpointProperties createBreakpointProperties(@NotNull VirtualFile file, int line) {
    return new DlvBreakpointProperties();
  }
}
