// Stand-in for the host platform: the editor highlighter providers of file types (explicitly added ones).
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileTypeEditorHighlighterProviders {
  public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();

  private final Map<String, List<EditorHighlighterProvider>> myProviders = new ConcurrentHashMap<>();

  public void addExplicitExtension(@NotNull FileType fileType, @NotNull EditorHighlighterProvider provider) {
    myProviders.computeIfAbsent(fileType.getName(), name -> new ArrayList<>()).add(provider);
  }

  @NotNull
  public List<EditorHighlighterProvider> allForFileType(@NotNull FileType fileType) {
    return new ArrayList<>(myProviders.getOrDefault(fileType.getName(), List.of()));
  }
}
