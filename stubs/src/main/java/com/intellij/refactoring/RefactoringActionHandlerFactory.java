// Stand-in for the host platform: creates the platform's refactoring handlers.
package com.intellij.refactoring;

import org.jetbrains.annotations.NotNull;

public class RefactoringActionHandlerFactory {
  private static final RefactoringActionHandlerFactory INSTANCE = new RefactoringActionHandlerFactory();

  @NotNull
  public static RefactoringActionHandlerFactory getInstance() {
    return INSTANCE;
  }

  /**
   * The platform rename: it would ask the user for the new name. No one can type here, so the user
   * keeps the name the element has (nothing changes).
   */
  @NotNull
  public RefactoringActionHandler createRenameHandler() {
    return (project, elements, dataContext) -> {
    };
  }
}
