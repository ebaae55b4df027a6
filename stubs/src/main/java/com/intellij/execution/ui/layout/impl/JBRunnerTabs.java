// Stand-in for the host platform: the tab strip of a run or debug window.
package com.intellij.execution.ui.layout.impl;

import com.intellij.ui.tabs.impl.JBTabsImpl;

public class JBRunnerTabs extends JBTabsImpl {
}
