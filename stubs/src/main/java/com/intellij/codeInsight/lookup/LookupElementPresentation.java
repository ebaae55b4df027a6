// Stand-in for the host platform: how one lookup item is shown (item text, tail text, type text).
package com.intellij.codeInsight.lookup;

import org.jetbrains.annotations.Nullable;

public class LookupElementPresentation {
  @Nullable private String myItemText;
  @Nullable private String myTailText;
  @Nullable private String myTypeText;
  private boolean myTypeGrayed;

  @Nullable
  public String getItemText() {
    return myItemText;
  }

  public void setItemText(@Nullable String text) {
    myItemText = text;
  }

  public void setTailText(@Nullable String text) {
    myTailText = text;
  }

  @Nullable
  public String getTypeText() {
    return myTypeText;
  }

  public void setTypeText(@Nullable String text) {
    myTypeText = text;
  }

  /**
   * Boldness is dropped here, unlike the platform presentation, which stores it for
   * isItemTextBold.
   */
  public void setItemTextBold(boolean bold) {
  }

  public boolean isTypeGrayed() {
    return myTypeGrayed;
  }

  public void setTypeGrayed(boolean grayed) {
    myTypeGrayed = grayed;
  }
}
