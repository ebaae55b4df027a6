// Stand-in for the host platform: builds a message dialog; asking prints the question and reads the answer (see Messages).
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MessageDialogBuilder {
  @NotNull
  public static YesNo yesNo(@NotNull String title, @NotNull String message) {
    return new YesNo(title, message);
  }

  public static final class YesNo extends MessageDialogBuilder {
    private final String myTitle;
    private final String myMessage;

    private YesNo(@NotNull String title, @NotNull String message) {
      myTitle = title;
      myMessage = message;
    }

    /** The dialog's "do not ask again" box, which the printed question leaves unticked. */
    @NotNull
    public YesNo doNotAsk(@Nullable DialogWrapper.DoNotAskOption doNotAskOption) {
      return this;
    }

    public boolean ask(@Nullable Project project) {
      return Messages.showYesNoDialog(project, myMessage, myTitle, null) == Messages.YES;
    }
  }
}
