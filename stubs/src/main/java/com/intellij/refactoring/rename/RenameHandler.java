// Stand-in for the host platform: a rename handler registered by a plug-in.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.refactoring.RefactoringActionHandler;
import org.jetbrains.annotations.NotNull;

public interface RenameHandler extends RefactoringActionHandler {
  boolean isAvailableOnDataContext(@NotNull DataContext dataContext);
}
