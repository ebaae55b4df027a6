package com.selradex.configuration;

import java.awt.Desktop;
import java.net.URI;

import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * UI pieces shared by the Go settings pages.
 */
public final class GoUIUtil {
  private GoUIUtil() {
  }

  /**
   * A read-only HTML pane for help text under a setting; links open in the browser. With
   * opaque=false it takes the background of its parent.
   */
  @NotNull
  public static JTextPane createDescriptionPane(boolean opaque) {
    JTextPane pane = new JTextPane();
    pane.setContentType("text/html");
    pane.setEditable(false);
    pane.setOpaque(opaque);
    pane.setBorder(null);
    pane.addHyperlinkListener(e -> {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null && Desktop.isDesktopSupported()) {
        try {
          Desktop.getDesktop().browse(URI.create(e.getURL().toString()));
        }
        catch (Exception ignored) {
        }
      }
    });
    return pane;
  }
}
