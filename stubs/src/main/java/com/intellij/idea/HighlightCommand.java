// Stand-in for the host: the `highlight FILE [--type LINE:COL CHAR]` command (the editor's highlighting of a file; typing a quote).
package com.intellij.idea;

import com.intellij.codeInsight.editorActions.QuoteHandler;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code highlight FILE}: the file's languages (a template file's data language too) and each highlighted token of its
 * editor highlighter: {@code line:col  'text'  KEY...}. {@code --type LINE:COL CHAR} types a quote there as the editor
 * does with the language's quote handler (steps over a closing quote, adds the closing quote after an opening one when
 * the rest of the line has no open literal) and prints the caret and the new text.
 */
final class HighlightCommand {
  static final String USAGE = "usage: highlight FILE [--type LINE:COL CHAR]";
  private static final LanguageExtension<QuoteHandler> QUOTE_HANDLERS = new LanguageExtension<>("com.intellij.lang.quoteHandler");

  private final Project myProject;

  HighlightCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 1 && (args.size() != 4 || !args.get(1).equals("--type") || args.get(3).length() != 1)) {
      throw new Main.CommandLineException(USAGE);
    }
    Path path = Main.argumentPath(args.get(0));
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
    PsiFile file = virtualFile == null || virtualFile.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(virtualFile);
    if (file == null) throw new Main.CommandLineException("no such file: " + path);
    Document document = new DocumentImpl(file.getText());
    EditorHighlighter editorHighlighter = EditorHighlighterFactory.getInstance().createEditorHighlighter(myProject, virtualFile);
    if (!(editorHighlighter instanceof LexerEditorHighlighter)) throw new Main.CommandLineException("no lexer highlighter for " + path);
    LexerEditorHighlighter highlighter = (LexerEditorHighlighter)editorHighlighter;
    highlighter.setDocument(document);

    if (args.size() == 4) {
      int offset = Main.offsetOf(document, args.get(2), USAGE);
      int caret = typeQuote(file, document, highlighter, offset, args.get(3).charAt(0));
      System.out.println("caret " + new LineIndex(document.getCharsSequence()).at(caret));
      System.out.print(document.getText());
      return 0;
    }
    FileViewProvider provider = file.getViewProvider();
    List<String> languages = new ArrayList<>();
    provider.getLanguages().forEach(language -> languages.add(
      language.getDisplayName() + (provider instanceof TemplateLanguageFileViewProvider &&
                                   ((TemplateLanguageFileViewProvider)provider).getTemplateDataLanguage() == language ? " (template data)" : "")));
    System.out.println("languages: " + String.join(", ", languages));
    LineIndex lines = new LineIndex(document.getCharsSequence());
    for (HighlighterIterator it = highlighter.createIterator(0); !it.atEnd(); it.advance()) {
      TextAttributesKey[] keys = it.getTextAttributesKeys();
      if (keys.length == 0) continue;
      StringBuilder sb = new StringBuilder(lines.at(it.getStart())).append("  '")
        .append(document.getCharsSequence().subSequence(it.getStart(), it.getEnd()).toString().replace("\n", "\\n")).append("' ");
      for (TextAttributesKey key : keys) sb.append(' ').append(key.getExternalName());
      System.out.println(sb);
    }
    return 0;
  }

  /** Types the character at the offset as the editor does; returns the new caret offset. */
  private static int typeQuote(@NotNull PsiFile file, @NotNull Document document, @NotNull LexerEditorHighlighter highlighter,
                               int offset, char c) {
    QuoteHandler handler = c == '"' || c == '\'' || c == '`' ? QUOTE_HANDLERS.forLanguage(file.getLanguage()) : null;
    if (handler != null && offset < document.getTextLength() && document.getCharsSequence().charAt(offset) == c &&
        handler.isClosingQuote(highlighter.createIterator(offset), offset)) {
      return offset + 1;
    }
    document.insertString(offset, String.valueOf(c));
    highlighter.setDocument(document);
    if (handler == null) return offset + 1;
    HighlighterIterator it = highlighter.createIterator(offset);
    if (!handler.isOpeningQuote(it, offset)) return offset + 1;
    it.advance();
    if (!handler.hasNonClosedLiteral(new EditorImpl(document, null, false), it, offset)) {
      document.insertString(offset + 1, String.valueOf(c));
    }
    return offset + 1;
  }
}
