/*
 * Removes one import spec, or its whole declaration when that spec is the only one. It does this
 * by deleting document text, so an emptied line goes too, and it falls back to a plain tree delete
 * when the file has no document.
 */
package com.selradex.quickfix;

import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportSpec;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Deletes the import the problem is reported on; an import declaration left empty goes as a whole.
 */
public class GoDeleteImportQuickFix implements LocalQuickFix {
  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return "Delete import";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The reported element may be the spec or something inside it; the non-strict lookup also
    // accepts the spec itself.
    GoImportSpec spec = PsiTreeUtil.getNonStrictParentOfType(descriptor.getPsiElement(), GoImportSpec.class);
    if (spec == null || !spec.isValid()) return;
    GoImportDeclaration declaration = PsiTreeUtil.getParentOfType(spec, GoImportDeclaration.class);
    // A declaration with one spec or none is deleted as a whole instead of just its last spec.
    if (declaration != null && declaration.getImportSpecList().size() <= 1) {
      deleteWithLineBreak(declaration);
      return;
    }
    deleteWithLineBreak(spec);
  }

  /** Deletes the element, with its whole line when nothing else is on it. */
  private static void deleteWithLineBreak(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(element.getProject());
    Document document = file != null ? documentManager.getDocument(file) : null;
    if (document == null) {
      element.delete();
      return;
    }
    // Pending tree edits must be flushed into the document before its text is changed directly.
    documentManager.doPostponedOperationsAndUnblockDocument(document);
    TextRange range = element.getTextRange();
    CharSequence text = document.getCharsSequence();
    int startLine = document.getLineNumber(range.getStartOffset());
    int endLine = document.getLineNumber(range.getEndOffset());
    int lineStart = document.getLineStartOffset(startLine);
    int lineEnd = document.getLineEndOffset(endLine);
    int start = range.getStartOffset();
    int end = range.getEndOffset();
    // Only blanks before the element and only blanks or semicolons after it mean the element
    // stands alone on its lines. The range then grows back to the line start and forward to the
    // next line's start, which takes the line break too. On the file's last line it stops at the
    // line end.
    if (StringUtil.isEmptyOrSpaces(text.subSequence(lineStart, start).toString()) &&
        StringUtil.isEmptyOrSpaces(text.subSequence(end, lineEnd).toString().replace(";", ""))) {
      start = lineStart;
      end = endLine + 1 < document.getLineCount() ? document.getLineStartOffset(endLine + 1) : lineEnd;
    }
    document.deleteString(start, end);
    // Committing makes the tree match the edited text again.
    documentManager.commitDocument(document);
  }
}
