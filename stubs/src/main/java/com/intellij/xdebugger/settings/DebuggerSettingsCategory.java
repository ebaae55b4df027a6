// Stand-in for the host platform: the sections of the Debugger settings under which providers add pages.
package com.intellij.xdebugger.settings;

public enum DebuggerSettingsCategory {
  GENERAL, DATA_VIEWS
}
