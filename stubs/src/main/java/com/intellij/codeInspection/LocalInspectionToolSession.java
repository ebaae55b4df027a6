// Stand-in for the host platform: one run of the local inspections over a file.
package com.intellij.codeInspection;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalInspectionToolSession implements UserDataHolder {
  private final PsiFile myFile;
  private final TextRange myPriorityRange;
  private final TextRange myRestrictRange;
  private final Map<Key<?>, Object> myUserData = new ConcurrentHashMap<>();

  public LocalInspectionToolSession(@NotNull PsiFile file, int startOffset, int endOffset) {
    this(file, new TextRange(startOffset, endOffset), new TextRange(startOffset, endOffset));
  }

  public LocalInspectionToolSession(@NotNull PsiFile file, @NotNull TextRange priorityRange, @NotNull TextRange restrictRange) {
    myFile = file;
    myPriorityRange = priorityRange;
    myRestrictRange = restrictRange;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  public int getStartOffset() {
    return myRestrictRange.getStartOffset();
  }

  public int getEndOffset() {
    return myRestrictRange.getEndOffset();
  }

  @Nullable
  @Override
  @SuppressWarnings("unchecked")
  public <T> T getUserData(@NotNull Key<T> key) {
    return (T)myUserData.get(key);
  }

  @Override
  public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) myUserData.remove(key);
    else myUserData.put(key, value);
  }
}
