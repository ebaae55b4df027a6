// Stand-in for the host platform: the debugger's notification group.
package com.intellij.xdebugger.impl;

import com.intellij.notification.NotificationGroup;

public final class XDebuggerManagerImpl {
  public static final NotificationGroup NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("Debugger messages", "Debug");

  private XDebuggerManagerImpl() {
  }
}
