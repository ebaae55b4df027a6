// Stand-in for the host platform: a PSI change event.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiTreeChangeEvent extends java.util.EventObject {
  public static final String PROP_WRITABLE = "writable";

  protected PsiElement myParent;
  protected PsiElement myChild;
  protected PsiElement myOldChild;
  protected PsiElement myNewChild;
  protected PsiFile myFile;
  /**
   * Nothing in this stub reads it; the platform's event returns it from getOffset.
   */
  protected int myOffset;
  protected PsiElement myElement;

  protected PsiTreeChangeEvent(@NotNull PsiManager manager) {
    super(manager);
  }

  @Nullable
  public PsiElement getParent() {
    return myParent;
  }

  @Nullable
  public PsiElement getChild() {
    return myChild;
  }

  @Nullable
  public PsiElement getOldChild() {
    return myOldChild;
  }

  @Nullable
  public PsiElement getNewChild() {
    return myNewChild;
  }

  @Nullable
  public PsiElement getElement() {
    return myElement;
  }

  @Nullable
  public PsiFile getFile() {
    return myFile;
  }
}
