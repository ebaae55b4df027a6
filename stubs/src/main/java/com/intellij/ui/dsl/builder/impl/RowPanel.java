// Stand-in for the host platform: a UI DSL panel: rows of components in a vertical box.
package com.intellij.ui.dsl.builder.impl;

import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.dsl.builder.Cell;
import com.intellij.ui.dsl.builder.RightGap;
import com.intellij.ui.dsl.builder.Row;

import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class RowPanel extends JPanel {
  public RowPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  /** Adds a row and lets the builder fill it. */
  @NotNull
  public Row row(@NotNull Consumer<Row> builder) {
    RowImpl row = new RowImpl();
    row.setAlignmentX(LEFT_ALIGNMENT);
    add(row);
    builder.accept(row);
    return row;
  }

  private static final class RowImpl extends JPanel implements Row {
    RowImpl() {
      super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    }

    @NotNull
    @Override
    public Cell<JBCheckBox> checkBox(@NotNull String text) {
      return cell(new JBCheckBox(text));
    }

    @NotNull
    @Override
    public Cell<JLabel> label(@NotNull String text) {
      return cell(new JLabel(text));
    }

    @NotNull
    @Override
    public Cell<JLabel> contextHelp(@NotNull String description) {
      JLabel help = new JLabel("(?)");
      help.setToolTipText(description);
      return cell(help);
    }

    @NotNull
    @Override
    public <T extends JComponent> Cell<T> cell(@NotNull T component) {
      add(component);
      return new CellImpl<>(this, component);
    }
  }

  private static final class CellImpl<T extends JComponent> implements Cell<T> {
    private final JPanel myRow;
    private final T myComponent;

    CellImpl(@NotNull JPanel row, @NotNull T component) {
      myRow = row;
      myComponent = component;
    }

    @NotNull
    @Override
    public T getComponent() {
      return myComponent;
    }

    @NotNull
    @Override
    public Cell<T> gap(@NotNull RightGap rightGap) {
      return this;
    }

    @NotNull
    @Override
    public Cell<T> enabled(boolean enabled) {
      myComponent.setEnabled(enabled);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> visible(boolean visible) {
      myComponent.setVisible(visible);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> comment(@NotNull String comment) {
      JLabel label = new JLabel("<html><small>" + comment + "</small></html>");
      myRow.add(label);
      return this;
    }
  }
}
