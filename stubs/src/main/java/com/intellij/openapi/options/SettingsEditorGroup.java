// Stand-in for the host platform: the tabs of a run configuration's editor, each a settings editor under its name.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import java.util.ArrayList;
import java.util.List;

public class SettingsEditorGroup<T> extends SettingsEditor<T> {
  private final List<String> myNames = new ArrayList<>();
  private final List<SettingsEditor<T>> myEditors = new ArrayList<>();

  public void addEditor(@NotNull String name, @NotNull SettingsEditor<T> editor) {
    myNames.add(name);
    myEditors.add(editor);
  }

  @Override
  protected void resetEditorFrom(@NotNull T s) {
    for (SettingsEditor<T> editor : myEditors) editor.resetFrom(s);
  }

  @Override
  protected void applyEditorTo(@NotNull T s) throws ConfigurationException {
    for (SettingsEditor<T> editor : myEditors) editor.applyTo(s);
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    JTabbedPane tabs = new JTabbedPane();
    for (int i = 0; i < myEditors.size(); i++) tabs.addTab(myNames.get(i), myEditors.get(i).getComponent());
    return tabs;
  }
}
