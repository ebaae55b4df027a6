/*
 * A live template context that accepts any position in a Go file, since the offset is never looked
 * at.
 */
package com.selradex.editor.template;

import com.selradex.psi.GoFile;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Anywhere in a Go file.
 */
public class GoEverywhereContextType extends GoLiveTemplateContextType {
  public GoEverywhereContextType() {
    super("GO", "Go");
  }

  @Override
  public boolean isInContext(@NotNull PsiFile file, int offset) {
    // Any other kind of file never matches.
    return file instanceof GoFile;
  }
}
