// Stand-in for the host platform: what a Usages view was searched for.
package com.intellij.usages;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UsageTarget extends NavigationItem {
  void findUsages();

  void findUsagesInEditor(@NotNull FileEditor editor);

  void highlightUsages(@NotNull PsiFile file, @NotNull Editor editor, boolean clearHighlights);

  boolean isValid();

  boolean isReadOnly();

  @Nullable
  VirtualFile[] getFiles();

  void update();
}
