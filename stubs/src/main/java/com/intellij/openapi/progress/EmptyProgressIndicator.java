// Stand-in for the host platform: a progress indicator that shows nothing but can be cancelled.
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ModalityState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;

public class EmptyProgressIndicator implements ProgressIndicator {
  private final ModalityState myModalityState;
  private final Deque<Object[]> myStates = new ArrayDeque<>();
  private volatile boolean myRunning;
  private volatile boolean myCanceled;
  private String myText;
  private String myText2;
  private double myFraction;
  private boolean myIndeterminate = true;

  public EmptyProgressIndicator() {
    this(ModalityState.NON_MODAL);
  }

  public EmptyProgressIndicator(@NotNull ModalityState modalityState) {
    myModalityState = modalityState;
  }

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

  @Override
  public void setText2(@Nullable String text) {
    myText2 = text;
  }

  @Nullable
  @Override
  public String getText2() {
    return myText2;
  }

  @Override
  public double getFraction() {
    return myFraction;
  }

  @Override
  public void setFraction(double fraction) {
    myFraction = fraction;
  }

  @Override
  public void pushState() {
    myStates.push(new Object[]{myText, myText2, myFraction});
  }

  @Override
  public void popState() {
    Object[] state = myStates.pop();
    myText = (String)state[0];
    myText2 = (String)state[1];
    myFraction = (Double)state[2];
  }

  @Override
  public boolean isModal() {
    return false;
  }

  @NotNull
  @Override
  public ModalityState getModalityState() {
    return myModalityState;
  }

  @Override
  public void setModalityProgress(@Nullable ProgressIndicator modalityProgress) {
  }

  @Override
  public boolean isIndeterminate() {
    return myIndeterminate;
  }

  @Override
  public void setIndeterminate(boolean indeterminate) {
    myIndeterminate = indeterminate;
  }

  @Override
  public void checkCanceled() {
    if (myCanceled) throw new ProcessCanceledException();
  }

  @Override
  public boolean isPopupWasShown() {
    return false;
  }

  @Override
  public boolean isShowing() {
    return false;
  }
}
