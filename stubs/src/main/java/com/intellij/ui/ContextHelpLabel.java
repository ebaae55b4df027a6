// Stand-in for the host platform: a help icon whose tooltip explains a setting and whose click follows a link.
package com.intellij.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContextHelpLabel extends JLabel {
  private ContextHelpLabel(@NotNull String tooltip) {
    super("(?)");
    setToolTipText(tooltip);
  }

  @NotNull
  public static ContextHelpLabel createWithLink(@Nullable String title, @NotNull String description, @NotNull String linkText,
                                                @NotNull Runnable linkListener) {
    ContextHelpLabel label = new ContextHelpLabel((title != null ? title + ": " : "") + description + " (" + linkText + ")");
    label.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        linkListener.run();
      }
    });
    return label;
  }
}
