/*
 * After a Go file is reformatted as a whole, this processor replaces all trailing whitespace at
 * the end of its document with exactly one newline. Both entry points pass to processFile. When
 * the range covers less than the whole file, processFile returns the range unchanged.
 */
package com.selradex.formatter;

import com.selradex.psi.GoFile;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.impl.source.codeStyle.PostFormatProcessor;

import org.jetbrains.annotations.NotNull;

public class GoAddNewLineAtEndOfFilePostFormatProcessor implements PostFormatProcessor {
  @Override
  public PsiElement processElement(@NotNull PsiElement source, @NotNull CodeStyleSettings settings) {
    processFile(source.getContainingFile(), source.getTextRange());
    return source;
  }

  @NotNull
  @Override
  public TextRange processText(@NotNull PsiFile source,
                               @NotNull TextRange rangeToReformat,
                               @NotNull CodeStyleSettings settings) {
    return processFile(source, rangeToReformat);
  }

  private static TextRange processFile(@NotNull PsiFile file, @NotNull TextRange rangeToReformat) {
    // Only a reformat of the whole file triggers the edit, so a partial range never touches the
    // file's end.
    if (file instanceof GoFile && rangeToReformat.equals(file.getTextRange())) {
      PsiDocumentManager documentManager = PsiDocumentManager.getInstance(file.getProject());
      Document document = documentManager.getDocument(file);
      if (document == null) return rangeToReformat;
      // Pending PSI changes are flushed and the document is unblocked so it can be edited directly
      // without conflicting with the tree.
      documentManager.doPostponedOperationsAndUnblockDocument(document);
      CharSequence text = document.getImmutableCharSequence();
      // The trimmed length is the offset just past the last non-whitespace character. For example,
      // "x  \n\n" (length 5) trims to "x" (length 1), so offsets 1 to 5 become "\n", giving "x\n".
      int lastWhiteSpace = StringUtil.trimTrailing(text).length();
      document.replaceString(lastWhiteSpace, text.length(), "\n");
      // commit the modified document now so the tree matches it for later processors
      documentManager.commitDocument(document);
      // The document's length may have changed, so the whole file's new range is returned instead
      // of the stale input range.
      return file.getTextRange();
    }
    return rangeToReformat;
  }
}
