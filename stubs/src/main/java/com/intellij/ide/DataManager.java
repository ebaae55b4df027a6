// Stand-in for the host platform: the data context of the focused component (nothing has focus here, so it is empty).
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.AsyncResult;
import org.jetbrains.annotations.NotNull;

public class DataManager {
  private static final DataContext EMPTY_CONTEXT = dataId -> null;

  @NotNull
  public static DataManager getInstance() {
    return ApplicationManager.getApplication().getService(DataManager.class);
  }

  @NotNull
  public org.jetbrains.concurrency.Promise<DataContext> getDataContextFromFocusAsync() {
    return org.jetbrains.concurrency.Promises.resolvedPromise(EMPTY_CONTEXT);
  }

  @NotNull
  public AsyncResult<DataContext> getDataContextFromFocus() {
    return AsyncResult.done(EMPTY_CONTEXT);
  }

  @NotNull
  public DataContext getDataContext(@NotNull java.awt.Component component) {
    return EMPTY_CONTEXT;
  }
}
