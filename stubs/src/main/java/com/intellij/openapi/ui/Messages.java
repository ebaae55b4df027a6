// Stand-in for the host platform: modal message boxes, asked on the console (a line y/n/c; at end of input the default button).
package com.intellij.openapi.ui;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;

public class Messages {
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface YesNoCancelResult {
  }

  private static BufferedReader ourInput;
  private static java.io.InputStream ourInputSource;

  @NotNull
  public static Icon getQuestionIcon() {
    return AllIcons.General.Warning;
  }

  /** Prints the question and reads the answer: "y", "n" or "c"; Yes (the default button) when the input has ended. */
  @YesNoCancelResult
  public static int showYesNoCancelDialog(@Nullable Project project, @NotNull String message, @NotNull String title, @Nullable Icon icon) {
    System.out.println(title + "\n" + message + " [Y]es/[n]o/[c]ancel");
    String answer = readLine();
    if (answer == null) return YES;
    answer = answer.trim().toLowerCase();
    if (answer.startsWith("n")) return NO;
    if (answer.startsWith("c")) return CANCEL;
    return YES;
  }

  @NotNull
  public static Icon getWarningIcon() {
    return AllIcons.General.Warning;
  }

  /** Prints the question and reads the answer: "y" or "n"; Yes (the default button) when the input has ended. */
  public static int showYesNoDialog(@Nullable Project project, @NotNull String message, @NotNull String title, @Nullable Icon icon) {
    return showYesNoDialog(project, message, title, "Yes", "No", icon);
  }

  /** As above, the two buttons named yesText and noText. */
  public static int showYesNoDialog(@Nullable Project project, @NotNull String message, @NotNull String title,
                                    @NotNull String yesText, @NotNull String noText, @Nullable Icon icon) {
    System.out.println(title + "\n" + message + (yesText.equals("Yes") && noText.equals("No") ? " [Y]es/[n]o" : " [y] " + yesText + "/[n] " + noText));
    String answer = readLine();
    return answer != null && answer.trim().toLowerCase().startsWith("n") ? NO : YES;
  }

  @Nullable
  private static synchronized String readLine() {
    try {
      if (ourInput == null || ourInputSource != System.in) {
        ourInputSource = System.in;
        ourInput = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      }
      return ourInput.readLine();
    }
    catch (IOException e) {
      return null;
    }
  }
}
