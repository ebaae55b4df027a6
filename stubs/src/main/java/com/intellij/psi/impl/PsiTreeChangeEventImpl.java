// Stand-in for the host platform: a PSI change event.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiTreeChangeEventImpl extends PsiTreeChangeEvent {
  public enum PsiEventType {
    BEFORE_CHILD_ADDITION, BEFORE_CHILD_REMOVAL, BEFORE_CHILD_REPLACEMENT, BEFORE_CHILD_MOVEMENT, BEFORE_CHILDREN_CHANGE,
    BEFORE_PROPERTY_CHANGE, CHILD_ADDED, CHILD_REMOVED, CHILD_REPLACED, CHILD_MOVED, CHILDREN_CHANGED, PROPERTY_CHANGED
  }

  private PsiEventType myCode;

  public PsiTreeChangeEventImpl(@NotNull PsiManager manager) {
    super(manager);
  }

  public PsiEventType getCode() {
    return myCode;
  }

  public void setCode(@NotNull PsiEventType code) {
    myCode = code;
  }

  /**
   * This ignores the flag, unlike the platform event, which stores it for isGenericChange.
   */
  public void setGenericChange(boolean genericChange) {
  }

  public void setParent(@Nullable PsiElement parent) {
    myParent = parent;
  }

  public void setFile(@Nullable PsiFile file) {
    myFile = file;
  }

  public int getOffset() {
    return myOffset;
  }
}
