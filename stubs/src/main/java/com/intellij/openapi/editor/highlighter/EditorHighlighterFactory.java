// Stand-in for the host platform: makes the highlighter of an editor of a file: its file type's provider, else its syntax highlighter.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorHighlighterFactory {
  /**
   * There is one static instance here, and every highlighter it makes uses the global scheme; the
   * platform provides the factory as an application service.
   */
  private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();

  @NotNull
  public static EditorHighlighterFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public EditorHighlighter createEditorHighlighter(@Nullable Project project, @NotNull VirtualFile file) {
    FileType fileType = file.getFileType();
    EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();
    for (EditorHighlighterProvider provider : FileTypeEditorHighlighterProviders.INSTANCE.allForFileType(fileType)) {
      return provider.getEditorHighlighter(project, fileType, file, scheme);
    }
    SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType, project, file);
    return new LexerEditorHighlighter(highlighter, scheme);
  }
}
