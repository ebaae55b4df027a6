// Stand-in for the host platform: a spinner shown while work runs (a label with rotating dots here).
package com.intellij.util.ui;

import com.intellij.openapi.Disposable;

import javax.swing.JLabel;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public class AsyncProcessIcon extends JLabel implements Disposable {
  private static final String[] FRAMES = {"\u25d0", "\u25d3", "\u25d1", "\u25d2"};
  @NotNull private final String myName;
  private final Timer myTimer;
  private int myFrame;
  private volatile boolean myDisposed;

  public AsyncProcessIcon(@NotNull String name) {
    super(FRAMES[0]);
    myName = name;
    myTimer = new Timer(125, e -> setText(FRAMES[++myFrame % FRAMES.length]));
  }

  @NotNull
  public AsyncProcessIcon setUseMask(boolean useMask) {
    // Ignored here; the platform's icon keeps the flag and, when set, paints a mask behind the
    // spinner.
    return this;
  }

  public void resume() {
    if (!myDisposed) myTimer.start();
  }

  public void suspend() {
    myTimer.stop();
  }

  public boolean isRunning() {
    return myTimer.isRunning();
  }

  public boolean isDisposed() {
    return myDisposed;
  }

  @Override
  public void dispose() {
    myDisposed = true;
    myTimer.stop();
    setVisible(false);
  }

  @Override
  public String toString() {
    return "AsyncProcessIcon " + myName;
  }
}
