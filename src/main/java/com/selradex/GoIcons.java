/*
 * Holds the plug-in's icons as interface constants, each loaded by IconLoader from an SVG resource
 * path resolved through the GoIcons class; GoFileType shows ICON.
 */
package com.selradex;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icons of the Go plug-in.
 */
public interface GoIcons {
  Icon ICON = IconLoader.getIcon("/icons/go.svg", GoIcons.class);
  Icon DEP = IconLoader.getIcon("/icons/dep.svg", GoIcons.class);
  Icon GO_REMOTE_DEBUG_ICON = IconLoader.getIcon("/icons/goRemoteDebug.svg", GoIcons.class);
  Icon INTERFACE = IconLoader.getIcon("/icons/interface.svg", GoIcons.class);
  Icon PACKAGE = IconLoader.getIcon("/icons/package.svg", GoIcons.class);
  Icon TEST_RUN = IconLoader.getIcon("/icons/testRun.svg", GoIcons.class);
}
