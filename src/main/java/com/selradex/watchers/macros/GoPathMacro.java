/*
 * Expands to the GOPATH that GoSdkUtil.retrieveGoPath computes for the context's project and
 * module, and returns null when no project is available.
 */
package com.selradex.watchers.macros;

import com.selradex.sdk.GoSdkUtil;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class GoPathMacro extends Macro {
  @Override
  @NotNull
  public String getName() {
    return "GOPATH";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Go path";
  }

  @Override
  public String expand(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    // The module is optional in the data context and may be null when it is passed to
    // retrieveGoPath.
    Module module = LangDataKeys.MODULE.getData(dataContext);

    return GoSdkUtil.retrieveGoPath(project, module);
  }
}
