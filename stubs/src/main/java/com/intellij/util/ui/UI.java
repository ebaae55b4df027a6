// Stand-in for the host platform: panel factory that puts a component and its tooltip/comment into a panel.
package com.intellij.util.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UI {
  private UI() {
  }

  public static final class PanelFactory {
    private PanelFactory() {
    }

    @NotNull
    public static ComponentPanelBuilder panel(@NotNull JComponent component) {
      return new ComponentPanelBuilder(component);
    }
  }

  public static final class ComponentPanelBuilder {
    @NotNull private final JComponent myComponent;
    @Nullable private String myTooltip;
    @Nullable private String myComment;

    ComponentPanelBuilder(@NotNull JComponent component) {
      myComponent = component;
    }

    @NotNull
    public ComponentPanelBuilder withTooltip(@Nullable String tooltip) {
      myTooltip = tooltip;
      return this;
    }

    @NotNull
    public ComponentPanelBuilder withComment(@Nullable String comment) {
      myComment = comment;
      return this;
    }

    @NotNull
    public JPanel createPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(myComponent, BorderLayout.CENTER);
      if (myTooltip != null) myComponent.setToolTipText("<html>" + myTooltip + "</html>");
      if (myComment != null) panel.add(new javax.swing.JLabel("<html>" + myComment + "</html>"), BorderLayout.SOUTH);
      return panel;
    }
  }
}
