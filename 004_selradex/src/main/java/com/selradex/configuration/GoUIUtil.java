package com.selradex.configuration;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.Desktop;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JTextPane;
import javax.swing.Timer;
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

  /**
   * A running spinner disposed with the parent; while it runs, the repaint action is called about
   * 15 times a second so that a renderer showing the spinner animates.
   */
  @NotNull
  public static AsyncProcessIcon createProcessIcon(@NotNull String name, @NotNull Disposable parent, @NotNull Runnable repaint) {
    AsyncProcessIcon icon = new AsyncProcessIcon(name).setUseMask(false);
    icon.resume();
    Disposer.register(parent, icon);
    ActionListener listener = e -> repaint.run();
    Timer timer = UIUtil.createNamedTimer(name + " repaint", 66, listener);
    timer.start();
    Disposer.register(icon, () -> {
      timer.stop();
      timer.removeActionListener(listener);
    });
    return icon;
  }
}
