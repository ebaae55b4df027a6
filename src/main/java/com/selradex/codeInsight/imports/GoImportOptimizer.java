package com.selradex.codeInsight.imports;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoReferenceExpressionBase;
import com.selradex.psi.impl.GoReference;
import com.intellij.lang.ImportOptimizer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Optimize Imports for Go: removes the imports nothing in the file uses. An import is used when a
 * reference of the file resolves to its package (the fmt of fmt.Println), or, for a dot import, to
 * a declaration of its package. Blank imports ("_", kept for their side effects) and cgo's "C" are
 * always kept.
 */
public class GoImportOptimizer implements ImportOptimizer {

  @NotNull
  @Override
  public Runnable processFile(@NotNull PsiFile file) {
    if (!(file instanceof GoFile)) return () -> {};
    // The unused imports are computed now, against the current tree; the runnable only deletes.
    Collection<GoImportSpec> unused = filterUnusedImports(file, ((GoFile)file).getImportMap()).values();
    Set<GoImportSpec> toDelete = new LinkedHashSet<>(unused);
    return () -> deleteImports(toDelete);
  }

  /**
   * The entries of importMap (local package name to import specs) that no reference of the file
   * uses, keyed the same way.
   */
  @NotNull
  public static MultiMap<String, GoImportSpec> filterUnusedImports(@NotNull PsiFile file,
                                                                   @NotNull MultiMap<String, GoImportSpec> importMap) {
    MultiMap<String, GoImportSpec> result = MultiMap.createLinked();
    Map<PsiDirectory, GoImportSpec> dotImports = new HashMap<>();
    for (Map.Entry<String, Collection<GoImportSpec>> entry : importMap.entrySet()) {
      for (GoImportSpec spec : entry.getValue()) {
        if (spec.isForSideEffects() || spec.isCImport()) continue;
        if (spec.isDot()) {
          PsiDirectory directory = spec.resolve(ResolveState.initial());
          // an unresolved dot import can't be told unused
          if (directory == null) continue;
          dotImports.put(directory, spec);
        }
        result.putValue(entry.getKey(), spec);
      }
    }
    if (result.isEmpty()) return result;

    for (GoReferenceExpressionBase reference : PsiTreeUtil.findChildrenOfType(file, GoReferenceExpressionBase.class)) {
      // a package name is never qualified
      if (reference.getResolvableQualifier() != null) continue;
      String name = reference.getIdentifier().getText();
      if (result.containsKey(name)) {
        GoImportSpec spec = GoReference.findImportSpec(reference);
        if (spec != null && result.remove(name, spec)) {
          if (result.isEmpty()) break;
          continue;
        }
      }
      if (!dotImports.isEmpty()) {
        PsiElement target = reference.resolve();
        PsiFile targetFile = target != null ? target.getContainingFile() : null;
        PsiDirectory directory = targetFile != null && targetFile != file ? targetFile.getContainingDirectory() : null;
        GoImportSpec spec = directory != null ? dotImports.remove(directory) : null;
        if (spec != null) {
          result.remove(".", spec);
          if (result.isEmpty()) break;
        }
      }
    }
    return result;
  }

  /**
   * Deletes the import specs, each with its line when nothing else is on it; a declaration left
   * without specs is deleted as a whole. When that leaves two blank lines in a row, one goes too.
   */
  private static void deleteImports(@NotNull Set<GoImportSpec> specs) {
    Map<GoImportDeclaration, List<GoImportSpec>> byDeclaration = new LinkedHashMap<>();
    PsiFile file = null;
    for (GoImportSpec spec : specs) {
      if (!spec.isValid()) continue;
      GoImportDeclaration declaration = PsiTreeUtil.getParentOfType(spec, GoImportDeclaration.class);
      if (declaration == null) continue;
      byDeclaration.computeIfAbsent(declaration, d -> new ArrayList<>()).add(spec);
      file = spec.getContainingFile();
    }
    if (file == null) return;
    PsiDocumentManager documentManager = PsiDocumentManager.getInstance(file.getProject());
    Document document = documentManager.getDocument(file);
    if (document == null) return;
    documentManager.doPostponedOperationsAndUnblockDocument(document);

    List<TextRange> ranges = new ArrayList<>();
    for (Map.Entry<GoImportDeclaration, List<GoImportSpec>> entry : byDeclaration.entrySet()) {
      GoImportDeclaration declaration = entry.getKey();
      if (entry.getValue().size() >= declaration.getImportSpecList().size()) {
        ranges.add(lineRange(document, declaration.getTextRange(), true));
      }
      else {
        for (GoImportSpec spec : entry.getValue()) ranges.add(lineRange(document, spec.getTextRange(), false));
      }
    }
    // from the end, so the offsets of the ranges still to delete stay right
    ranges.sort(Comparator.comparingInt(TextRange::getStartOffset).reversed());
    for (TextRange range : ranges) document.deleteString(range.getStartOffset(), range.getEndOffset());
    documentManager.commitDocument(document);
  }

  /**
   * The range to delete for an element: its whole lines when nothing but blanks and semicolons
   * share them, else the element alone. With dropExtraBlankLine, a blank line after the element's
   * lines goes too when the line before them is blank, so no two blank lines are left.
   */
  @NotNull
  private static TextRange lineRange(@NotNull Document document, @NotNull TextRange range, boolean dropExtraBlankLine) {
    CharSequence text = document.getCharsSequence();
    int startLine = document.getLineNumber(range.getStartOffset());
    int endLine = document.getLineNumber(range.getEndOffset());
    int lineStart = document.getLineStartOffset(startLine);
    int lineEnd = document.getLineEndOffset(endLine);
    if (!isBlank(text, lineStart, range.getStartOffset()) || !isBlank(text, range.getEndOffset(), lineEnd)) return range;
    int end = endLine + 1 < document.getLineCount() ? document.getLineStartOffset(endLine + 1) : lineEnd;
    if (dropExtraBlankLine && startLine > 0 && endLine + 1 < document.getLineCount()) {
      int previousLine = startLine - 1;
      boolean previousBlank = isBlank(text, document.getLineStartOffset(previousLine), document.getLineEndOffset(previousLine));
      boolean nextBlank = isBlank(text, document.getLineStartOffset(endLine + 1), document.getLineEndOffset(endLine + 1));
      if (previousBlank && nextBlank) {
        end = endLine + 2 < document.getLineCount() ? document.getLineStartOffset(endLine + 2) : document.getLineEndOffset(endLine + 1);
      }
    }
    return new TextRange(lineStart, end);
  }

  private static boolean isBlank(@NotNull CharSequence text, int start, int end) {
    for (int i = start; i < end; i++) {
      char c = text.charAt(i);
      if (c != ' ' && c != '\t' && c != ';' && c != '\r') return false;
    }
    return true;
  }
}
