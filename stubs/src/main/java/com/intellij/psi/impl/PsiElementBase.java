// Stand-in for the host platform: the base of PSI elements (navigation defaults and user data).
package com.intellij.psi.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.NavigatablePsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiElementBase extends ElementBase implements NavigatablePsiElement {
  @Nullable
  @Override
  public String getName() {
    return null;
  }

  @Nullable
  @Override
  public ItemPresentation getPresentation() {
    return null;
  }

  /**
   * Does nothing in this stub, even though canNavigate reports true; the host opens the element in
   * an editor.
   */
  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return true;
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }

  @NotNull
  protected <T> T findNotNullChildByClass(@NotNull Class<T> aClass) {
    return notNullChild(findChildByClass(aClass));
  }

  @NotNull
  protected <T> T notNullChild(@Nullable T child) {
    if (child == null) throw new IllegalStateException(getText() + "\n parent=" + getParent().getText());
    return child;
  }
}
