// Stand-in for the host platform: a macro ($Name$) of tool and watcher command lines (plugin.xml macro), expanded from an action's data.
package com.intellij.ide.macro;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ExtensionPointName;

public abstract class Macro {
  public static final ExtensionPointName<Macro> EP_NAME = ExtensionPointName.create("com.intellij.macro");

  public abstract String getName();

  public abstract String getDescription();

  public abstract String expand(DataContext dataContext);
}
