package com.selradex.template.file;

import com.selradex.GoIcons;
import com.selradex.template.GoTemplateLanguage;
import com.selradex.template.highlighting.GoTemplateEditorHighlighter;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * File type of Go template files (*.gotmpl). Editors of these files highlight with the layered
 * template highlighter, which hands the text between actions to the data language.
 */
public class GoTemplateFileType extends LanguageFileType {
  public static final GoTemplateFileType INSTANCE = new GoTemplateFileType();

  private GoTemplateFileType() {
    super(GoTemplateLanguage.INSTANCE);
    FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(
      this, (project, fileType, file, colors) -> new GoTemplateEditorHighlighter(project, file, colors));
  }

  @NotNull
  @Override
  public String getName() {
    return "Go Template";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Go template files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "gotmpl";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return GoIcons.ICON;
  }
}
