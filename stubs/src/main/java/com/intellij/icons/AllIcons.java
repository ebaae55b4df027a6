// Stand-in for the host platform: the platform's icons (blank placeholders here).
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public final class AllIcons {
  private AllIcons() {
  }

  public static final class Debugger {
    public static final Icon Db_set_breakpoint = IconLoader.getIcon("/debugger/db_set_breakpoint.svg", AllIcons.class);
    public static final Icon Db_invalid_breakpoint = IconLoader.getIcon("/debugger/db_invalid_breakpoint.svg", AllIcons.class);
  }

  public static final class General {
    public static final Icon Add = IconLoader.getIcon("/general/add.svg", AllIcons.class);
    public static final Icon Warning = IconLoader.getIcon("/general/warning.svg", AllIcons.class);
    public static final Icon Run = IconLoader.getIcon("/general/run.svg", AllIcons.class);
  }

  public static final class Gutter {
    public static final Icon ImplementingMethod = IconLoader.getIcon("/gutter/implementingMethod.svg", AllIcons.class);
    public static final Icon ImplementedMethod = IconLoader.getIcon("/gutter/implementedMethod.svg", AllIcons.class);
  }

  public static final class Modules {
    public static final Icon Library = IconLoader.getIcon("/modules/library.svg", AllIcons.class);
  }

  /**
   * Empty here, unlike the platform's AllIcons.Nodes, which holds the icons for tree nodes.
   */
  public static final class Nodes {
  }
}
