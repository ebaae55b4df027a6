// Stand-in for the host platform: a progress indicator that shows nothing but can be cancelled.
package com.intellij.openapi.progress;

import org.jetbrains.annotations.Nullable;

public class EmptyProgressIndicator implements ProgressIndicator {
  private volatile boolean myRunning;
  private volatile boolean myCanceled;
  private String myText;

  @Override
  public void start() {
    myRunning = true;
    myCanceled = false;
  }

  @Override
  public void stop() {
    myRunning = false;
  }

  @Override
  public boolean isRunning() {
    return myRunning;
  }

  @Override
  public void cancel() {
    myCanceled = true;
  }

  @Override
  public boolean isCanceled() {
    return myCanceled;
  }

  @Override
  public void setText(@Nullable String text) {
    myText = text;
  }

  @Nullable
  @Override
  public String getText() {
    return myText;
  }

  /**
   * setText2, setFraction and setIndeterminate ignore their argument in this stub, while the
   * platform's empty indicator stores these values.
   */
  @Override
  public void setText2(@Nullable String text) {
  }

  @Override
  public void setFraction(double fraction) {
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
  }

  @Override
  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }

  @Override
  public boolean isShowing() {
    return false;
  }
}
