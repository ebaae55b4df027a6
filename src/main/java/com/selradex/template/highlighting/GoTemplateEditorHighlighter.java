/*
 * Builds the editor highlighter for Go template files in two layers. The Go template lexer colors
 * the template syntax. Every TEXT token that lexer produces is lexed again by the highlighter of
 * the file's data language. The data language is looked up per file from the project's template
 * data language mappings.
 */
package com.selradex.template.highlighting;

import com.selradex.template.GoTemplateLanguage;
import com.selradex.template.GoTemplateTypes;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypes;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTemplateEditorHighlighter extends LayeredLexerEditorHighlighter {
  public GoTemplateEditorHighlighter(@Nullable Project project,
                                     @Nullable VirtualFile file,
                                     @NotNull EditorColorsScheme colors) {
    // The base layer uses whatever highlighter is registered for the Go template language, and
    // that highlighter produces the TEXT tokens the outer layer works on.
    super(SyntaxHighlighterFactory.getSyntaxHighlighter(GoTemplateLanguage.INSTANCE, project, file), colors);
    
    FileType templateFileType = getTemplateFileType(project, file);
    SyntaxHighlighter outerHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(templateFileType, project, file);
    // Only TEXT ranges go to the outer highlighter. In "<p>{{.Name}}</p>", the two p tags get the
    // data language's colors, while {{.Name}} stays on the template layer.
    registerLayer(GoTemplateTypes.TEXT, new LayerDescriptor(outerHighlighter, ""));
  }

  private static FileType getTemplateFileType(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    if (project != null && virtualFile != null) {
      Language language = TemplateDataLanguageMappings.getInstance(project).getMapping(virtualFile);
      // A file that has a project but no explicit mapping is treated as HTML.
      return language != null ? language.getAssociatedFileType() : StdFileTypes.HTML;
    }
    // When either the project or the file is missing, no mapping can be read, so the outer text is
    // highlighted as plain text.
    return FileTypes.PLAIN_TEXT;
  }
}
