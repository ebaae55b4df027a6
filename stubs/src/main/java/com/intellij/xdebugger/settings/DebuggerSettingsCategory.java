// Stand-in for the host: the groups of the debugger settings pages.
package com.intellij.xdebugger.settings;

public enum DebuggerSettingsCategory {
  ROOT, GENERAL, DATA_VIEWS, STEPPING, HOTSWAP
}
