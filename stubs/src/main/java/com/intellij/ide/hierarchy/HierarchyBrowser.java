// Stand-in for the host platform: a hierarchy view (call or type hierarchy) as the tool window shows it.
package com.intellij.ide.hierarchy;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;

public interface HierarchyBrowser {
  @NotNull
  JComponent getComponent();
}
