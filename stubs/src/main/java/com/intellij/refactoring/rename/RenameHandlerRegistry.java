// Stand-in for the host platform: picks the registered rename handler available in a data context.
package com.intellij.refactoring.rename;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameHandlerRegistry {
  private static final ExtensionPointName<RenameHandler> EP_NAME = ExtensionPointName.create("com.intellij.renameHandler");
  private static final RenameHandlerRegistry INSTANCE = new RenameHandlerRegistry();

  @NotNull
  public static RenameHandlerRegistry getInstance() {
    return INSTANCE;
  }

  /** The first registered handler available on the context, or null when none is. */
  @Nullable
  public RenameHandler getRenameHandler(@NotNull DataContext dataContext) {
    for (RenameHandler handler : EP_NAME.getExtensionList()) {
      if (handler.isAvailableOnDataContext(dataContext)) return handler;
    }
    return null;
  }
}
