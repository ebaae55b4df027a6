// Stand-in for the host platform: a UI DSL panel: rows of components in a vertical box, with the bindings of its cells.
package com.intellij.ui.dsl.builder.impl;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.dsl.builder.AlignX;
import com.intellij.ui.dsl.builder.BottomGap;
import com.intellij.ui.dsl.builder.Cell;
import com.intellij.ui.dsl.builder.RightGap;
import com.intellij.ui.dsl.builder.Row;
import com.intellij.ui.dsl.builder.TopGap;
import com.intellij.ui.layout.ComponentPredicate;
import kotlin.ranges.IntRange;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stacks rows in a vertical box. Each cell's reset, apply, modified and validation callbacks are
 * stored on the root panel, so nested groups and indents share one set. reset, apply, isModified
 * and validateAll then run them in the order the cells were bound.
 */
public class RowPanel extends JPanel {
  /** The panel whose apply/reset/isModified run the bindings: this one, or the outermost for a group or indent. */
  private final RowPanel myRoot;
  private final List<Runnable> myResets = new ArrayList<>();
  private final List<Runnable> myApplies = new ArrayList<>();
  private final List<BooleanSupplier> myModifiedChecks = new ArrayList<>();
  /** Each gives the error of its enabled component's input, or null. */
  private final List<java.util.function.Supplier<String>> myValidations = new ArrayList<>();

  public RowPanel() {
    this(null);
  }

  protected RowPanel(@Nullable RowPanel root) {
    myRoot = root == null ? this : root;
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

  /** Adds a row holding a nested panel (a titled group, or indented rows) whose bindings are this panel's. */
  @NotNull
  protected Row nested(@NotNull RowPanel panel, @Nullable String title) {
    panel.setBorder(title != null ? BorderFactory.createTitledBorder(title) : BorderFactory.createEmptyBorder(0, 20, 0, 0));
    return row(row -> row.cell(panel));
  }

  @NotNull
  protected RowPanel getRoot() {
    return myRoot;
  }

  /** Reads every bound value into its component. */
  public void reset() {
    myRoot.myResets.forEach(Runnable::run);
  }

  /** Writes every bound component's value back. */
  public void apply() {
    myRoot.myApplies.forEach(Runnable::run);
  }

  /** The first error of an enabled component's input (checked before apply), or null. */
  @Nullable
  public String validateAll() {
    return myRoot.myValidations.stream().map(java.util.function.Supplier::get).filter(java.util.Objects::nonNull).findFirst().orElse(null);
  }

  public boolean isModified() {
    return myRoot.myModifiedChecks.stream().anyMatch(BooleanSupplier::getAsBoolean);
  }

  /** The component and its children are enabled while the predicate holds. */
  private static void enableWhile(@NotNull Component component, @NotNull ComponentPredicate predicate) {
    setEnabledDeep(component, predicate.invoke());
    predicate.addListener(enabled -> {
      setEnabledDeep(component, enabled);
      return kotlin.Unit.INSTANCE;
    });
  }

  private static void setEnabledDeep(@NotNull Component component, boolean enabled) {
    component.setEnabled(enabled);
    if (component instanceof Container) {
      for (Component child : ((Container)component).getComponents()) setEnabledDeep(child, enabled);
    }
  }

  private final class RowImpl extends JPanel implements Row {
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
    public <T> Cell<ComboBox<T>> comboBox(@NotNull Collection<? extends T> items, @Nullable ListCellRenderer<? super T> renderer) {
      ComboBox<T> comboBox = new ComboBox<>();
      items.forEach(comboBox::addItem);
      if (renderer != null) comboBox.setRenderer(renderer);
      return cell(comboBox);
    }

    @NotNull
    @Override
    public Cell<JBTextField> intTextField(@NotNull IntRange range) {
      JBTextField field = new JBTextField();
      field.setColumns(6);
      field.setInputVerifier(new javax.swing.InputVerifier() {
        @Override
        public boolean verify(JComponent input) {
          try {
            return range.contains(Integer.parseInt(field.getText().trim()));
          }
          catch (NumberFormatException e) {
            return false;
          }
        }
      });
      myRoot.myValidations.add(() -> !field.isEnabled() || field.getInputVerifier().verify(field) ? null :
                                     "Enter a number from " + range.getFirst() + " to " + range.getLast());
      return cell(field);
    }

    @NotNull
    @Override
    public <T extends JComponent> Cell<T> cell(@NotNull T component) {
      add(component);
      return new CellImpl<>(this, component);
    }

    @NotNull
    @Override
    public Row topGap(@NotNull TopGap gap) {
      // The gap is ignored in this stub, whereas the platform DSL adds space above the row.
      return this;
    }

    @NotNull
    @Override
    public Row bottomGap(@NotNull BottomGap gap) {
      // The gap is ignored in this stub, whereas the platform DSL adds space below the row.
      return this;
    }

    @NotNull
    @Override
    public Row enabledIf(@NotNull ComponentPredicate predicate) {
      enableWhile(this, predicate);
      return this;
    }
  }

  private final class CellImpl<T extends JComponent> implements Cell<T> {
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
      // Ignored in this stub, whereas the platform DSL sets the space to the right of the cell.
      return this;
    }

    @NotNull
    @Override
    public Cell<T> align(@NotNull AlignX align) {
      // Ignored in this stub, whereas the platform DSL aligns the cell horizontally in its column.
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
    public Cell<T> comment(@NotNull String comment) {
      // The comment goes beside the component in the row, unlike the platform DSL, which shows it
      // under the component.
      JLabel label = new JLabel("<html><small>" + comment + "</small></html>");
      myRow.add(label);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> enabledIf(@NotNull ComponentPredicate predicate) {
      enableWhile(myComponent, predicate);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> onReset(@NotNull Runnable callback) {
      myRoot.myResets.add(callback);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> onApply(@NotNull Runnable callback) {
      myRoot.myApplies.add(callback);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> onIsModified(@NotNull BooleanSupplier callback) {
      myRoot.myModifiedChecks.add(callback);
      return this;
    }

    @NotNull
    @Override
    public Cell<T> onChanged(@NotNull Consumer<? super T> listener) {
      if (myComponent instanceof AbstractButton) ((AbstractButton)myComponent).addItemListener(e -> listener.accept(myComponent));
      else if (myComponent instanceof javax.swing.JComboBox) ((javax.swing.JComboBox<?>)myComponent).addActionListener(e -> listener.accept(myComponent));
      return this;
    }
  }
}
