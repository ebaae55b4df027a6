// Stand-in for the host platform: a dialog; here only its "do not ask again" option.
package com.intellij.openapi.ui;

public abstract class DialogWrapper {
  public interface DoNotAskOption {
    abstract class Adapter implements DoNotAskOption {
      /** Called with whether the box was ticked and how the dialog closed. */
      public abstract void rememberChoice(boolean isSelected, int exitCode);

      public boolean shouldSaveOptionsOnCancel() {
        return false;
      }
    }
  }
}
