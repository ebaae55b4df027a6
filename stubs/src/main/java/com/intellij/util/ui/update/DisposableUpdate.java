// Stand-in for the host platform: an update that does nothing once its parent disposable is disposed.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import org.jetbrains.annotations.NotNull;

public abstract class DisposableUpdate extends Update {
  @NotNull private final Disposable myParentDisposable;

  public DisposableUpdate(@NotNull Disposable parentDisposable, @NotNull Object identity) {
    super(identity);
    myParentDisposable = parentDisposable;
  }

  @Override
  public boolean isExpired() {
    return Disposer.isDisposed(myParentDisposable);
  }

  @Override
  public final void run() {
    if (!isExpired()) doRun();
  }

  protected abstract void doRun();
}
