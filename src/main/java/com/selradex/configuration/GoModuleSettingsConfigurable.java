/*
 * Edits a module's GoModuleSettings: the Go support flag and a GoBuildTargetSettings value.
 * createComponent builds the widgets and calls reset to load them; isModified and apply rebuild a
 * fresh GoBuildTargetSettings from the widgets with settingsFromUi, then compare or store it
 * whole; disposeUIResources drops every widget. Before createComponent and after disposal the
 * fields are null, and isModified, apply and reset then do nothing.
 */
package com.selradex.configuration;

import com.selradex.project.GoBuildTargetSettings;
import com.selradex.project.GoModuleSettings;
import com.selradex.util.GoUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ThreeState;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Go page of a module: Go support on or off, and the build target (OS, architecture, cgo,
 * compiler, Go version, custom build tags) that decides which files are read.
 */
public class GoModuleSettingsConfigurable implements SearchableConfigurable {
  public static final String ID = "go.module.settings";
  /**
   * The first entry of each list is the default choice, so a stored DEFAULT selects it; these
   * combos are not editable, so a stored value absent from a list leaves the selection as it was
   * in reset.
   */
  private static final List<String> OS_NAMES = Arrays.asList(
    GoBuildTargetSettings.DEFAULT, "aix", "android", "darwin", "dragonfly", "freebsd", "illumos", "ios", "js", "linux", "netbsd",
    "openbsd", "plan9", "solaris", "wasip1", "windows");
  private static final List<String> ARCH_NAMES = Arrays.asList(
    GoBuildTargetSettings.DEFAULT, "386", "amd64", "arm", "arm64", "loong64", "mips", "mipsle", "mips64", "mips64le", "ppc64",
    "ppc64le", "riscv64", "s390x", "wasm");
  private static final List<String> COMPILERS = Arrays.asList(
    GoBuildTargetSettings.ANY_COMPILER, GoBuildTargetSettings.GC_COMPILER, GoBuildTargetSettings.GCCGO_COMPILER);
  /**
   * Matched by position, not text: index 0 is UNSURE, 1 is YES and 2 is NO, in both settingsFromUi
   * and reset.
   */
  private static final String[] CGO_VALUES = {"default", "enabled", "disabled"};

  @NotNull private final Module myModule;
  private final boolean myDialogMode;
  @Nullable private JBCheckBox myEnabledCheckBox;
  @Nullable private ComboBox<String> myOsCombo;
  @Nullable private ComboBox<String> myArchCombo;
  @Nullable private ComboBox<String> myCgoCombo;
  @Nullable private ComboBox<String> myCompilerCombo;
  @Nullable private JTextField myGoVersionField;
  @Nullable private JTextField myCustomFlagsField;

  public GoModuleSettingsConfigurable(@NotNull Module module, boolean dialogMode) {
    myModule = module;
    myDialogMode = dialogMode;
  }

  @NotNull
  @Override
  public String getId() {
    return ID;
  }

  @Override
  public String getDisplayName() {
    return "Go Modules";
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    myEnabledCheckBox = new JBCheckBox("Enable Go support for module '" + myModule.getName() + "'");
    myOsCombo = new ComboBox<>(OS_NAMES.toArray(new String[0]));
    myArchCombo = new ComboBox<>(ARCH_NAMES.toArray(new String[0]));
    myCgoCombo = new ComboBox<>(CGO_VALUES);
    myCompilerCombo = new ComboBox<>(COMPILERS.toArray(new String[0]));
    myGoVersionField = new JTextField();
    myCustomFlagsField = new JTextField();
    myGoVersionField.setToolTipText("\"default\" takes the version of the SDK");
    myCustomFlagsField.setToolTipText("Build tags separated by spaces");
    JPanel form = FormBuilder.createFormBuilder()
      .addComponent(myEnabledCheckBox)
      .addLabeledComponent("OS (default: " + GoUtil.systemOS() + "):", myOsCombo)
      .addLabeledComponent("Arch (default: " + GoUtil.systemArch() + "):", myArchCombo)
      .addLabeledComponent("Cgo:", myCgoCombo)
      .addLabeledComponent("Compiler:", myCompilerCombo)
      .addLabeledComponent("Go version:", myGoVersionField)
      .addLabeledComponent("Custom tags:", myCustomFlagsField)
      .getPanel();
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(form, BorderLayout.NORTH);
    // Loads the stored values into the new widgets; without it they would show their first entries
    // and empty text.
    reset();
    return panel;
  }

  @NotNull
  private GoBuildTargetSettings settingsFromUi() {
    GoBuildTargetSettings settings = new GoBuildTargetSettings();
    // All widgets are created together, so checking one combo suffices; with no UI this returns a
    // freshly constructed value.
    if (myOsCombo == null) return settings;
    // String.valueOf turns a null selection into the text "null" rather than failing.
    settings.os = String.valueOf(myOsCombo.getSelectedItem());
    settings.arch = String.valueOf(myArchCombo.getSelectedItem());
    int cgo = myCgoCombo.getSelectedIndex();
    // E.g. "disabled" at index 2 gives NO; -1, when nothing is selected, falls to UNSURE just like
    // "default".
    settings.cgo = cgo == 1 ? ThreeState.YES : cgo == 2 ? ThreeState.NO : ThreeState.UNSURE;
    settings.compiler = String.valueOf(myCompilerCombo.getSelectedItem());
    // A blank field is stored as DEFAULT rather than as an empty string.
    settings.goVersion = StringUtil.defaultIfEmpty(myGoVersionField.getText().trim(), GoBuildTargetSettings.DEFAULT);
    String flags = myCustomFlagsField.getText().trim();
    // Tags split on runs of spaces or commas: "a, b  c" gives three tags, which reset joins back
    // with single spaces.
    settings.customFlags = flags.isEmpty() ? new String[0] : flags.split("[\\s,]+");
    return settings;
  }

  @Override
  public boolean isModified() {
    if (myEnabledCheckBox == null) return false;
    GoModuleSettings settings = GoModuleSettings.getInstance(myModule);
    // Compares a freshly built target object with the stored one through equals, alongside the
    // support flag.
    return myEnabledCheckBox.isSelected() != settings.isGoSupportEnabled() || !settingsFromUi().equals(settings.getBuildTargetSettings());
  }

  @Override
  public void apply() {
    if (myEnabledCheckBox == null) return;
    GoModuleSettings settings = GoModuleSettings.getInstance(myModule);
    settings.setGoSupportEnabled(myEnabledCheckBox.isSelected());
    // Stores the freshly built object, so later widget edits do not reach the stored one until the
    // next apply.
    settings.setBuildTargetSettings(settingsFromUi());
  }

  @Override
  public void reset() {
    if (myEnabledCheckBox == null) return;
    GoModuleSettings settings = GoModuleSettings.getInstance(myModule);
    GoBuildTargetSettings target = settings.getBuildTargetSettings();
    myEnabledCheckBox.setSelected(settings.isGoSupportEnabled());
    myOsCombo.setSelectedItem(target.os);
    myArchCombo.setSelectedItem(target.arch);
    // Inverse of the mapping in settingsFromUi; any other state shows as "default".
    myCgoCombo.setSelectedIndex(target.cgo == ThreeState.YES ? 1 : target.cgo == ThreeState.NO ? 2 : 0);
    myCompilerCombo.setSelectedItem(target.compiler);
    myGoVersionField.setText(target.goVersion);
    myCustomFlagsField.setText(String.join(" ", target.customFlags));
  }

  @Override
  public void disposeUIResources() {
    // Nulling the widgets puts the page back in its not-built state, where isModified, apply and
    // reset return at once.
    myEnabledCheckBox = null;
    myOsCombo = null;
    myArchCombo = null;
    myCgoCombo = null;
    myCompilerCombo = null;
    myGoVersionField = null;
    myCustomFlagsField = null;
  }
}
