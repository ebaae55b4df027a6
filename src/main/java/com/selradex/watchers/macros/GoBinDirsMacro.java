/*
 * Expands to a tool search path made of the process PATH, then the Go-specific path for the
 * context's project and module, joined by the platform path separator; it returns null when the
 * context has no project.
 */
package com.selradex.watchers.macros;

import com.selradex.sdk.GoSdkUtil;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collection;

public final class GoBinDirsMacro extends Macro {
  @Override
  public String getName() {
    return "GoBinDirs";
  }

  @Override
  public String getDescription() {
    return "Paths to bin directories with Go tools";
  }

  @Override
  public String expand(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    Module module = LangDataKeys.MODULE.getData(dataContext);

    Collection<String> paths = ContainerUtil.newArrayList();
    // Blank or missing values become null, so addIfNotNull drops them and no empty segment is
    // joined.
    ContainerUtil.addIfNotNull(paths, StringUtil.nullize(EnvironmentUtil.getValue("PATH"), true));
    ContainerUtil.addIfNotNull(paths, StringUtil.nullize(GoSdkUtil.retrieveEnvironmentPathForGo(project, module), true));
    // On Unix, a PATH of /usr/bin plus a Go path of /go/bin gives /usr/bin:/go/bin.
    return StringUtil.join(paths, File.pathSeparator);
  }
}
