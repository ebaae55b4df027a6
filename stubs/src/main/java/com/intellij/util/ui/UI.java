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

    /** Panels one under another. */
    @NotNull
    public static PanelGridBuilder grid() {
      return new PanelGridBuilder();
    }
  }

  public static final class PanelGridBuilder {
    private final JPanel myPanel = new JPanel();

    PanelGridBuilder() {
      // Rows stack in a vertical BoxLayout here; the platform's grid puts them in columns so all
      // rows' labels line up.
      myPanel.setLayout(new javax.swing.BoxLayout(myPanel, javax.swing.BoxLayout.Y_AXIS));
    }

    @NotNull
    public PanelGridBuilder add(@NotNull ComponentPanelBuilder builder) {
      myPanel.add(builder.createPanel());
      return this;
    }

    @NotNull
    public JPanel createPanel() {
      return myPanel;
    }
  }

  public static final class ComponentPanelBuilder {
    @NotNull private final JComponent myComponent;
    @Nullable private String myTooltip;
    @Nullable private String myComment;
    @Nullable private String myLabel;
    private boolean myLabelOnTop;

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

    /** A label for the component, left of it (or above it after moveLabelOnTop). */
    @NotNull
    public ComponentPanelBuilder withLabel(@NotNull String label) {
      myLabel = label;
      return this;
    }

    @NotNull
    public ComponentPanelBuilder moveLabelOnTop() {
      myLabelOnTop = true;
      return this;
    }

    @NotNull
    public JPanel createPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(myComponent, BorderLayout.CENTER);
      if (myLabel != null) {
        javax.swing.JLabel label = new javax.swing.JLabel(myLabel);
        label.setLabelFor(myComponent);
        panel.add(label, myLabelOnTop ? BorderLayout.NORTH : BorderLayout.WEST);
      }
      // Here the text becomes the component's own tooltip; the platform shows it on a help icon
      // beside the component.
      if (myTooltip != null) myComponent.setToolTipText("<html>" + myTooltip + "</html>");
      if (myComment != null) panel.add(new javax.swing.JLabel("<html>" + myComment + "</html>"), BorderLayout.SOUTH);
      return panel;
    }
  }
}
