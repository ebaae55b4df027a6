// Stand-in for the host platform: a tab strip, as a Swing component.
package com.intellij.ui.tabs.impl;

import com.intellij.ui.tabs.TabInfo;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComponent;

public class JBTabsImpl extends JComponent {
  @Nullable private TabInfo mySelected;

  @Nullable
  public TabInfo getSelectedInfo() {
    return mySelected;
  }

  public void select(@Nullable TabInfo info) {
    mySelected = info;
  }
}
