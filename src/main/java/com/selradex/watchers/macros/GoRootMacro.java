/*
 * Expands to the home path of the Go SDK that GoSdkService resolves for the context's project and
 * module, or to null when the context holds no project.
 */
package com.selradex.watchers.macros;

import com.selradex.sdk.GoSdkService;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class GoRootMacro extends Macro {
  @Override
  @NotNull
  public String getName() {
    return "GOROOT";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Go root";
  }

  @Override
  public String expand(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    // The module may be null here, and it is passed to getSdk without a check.
    Module module = LangDataKeys.MODULE.getData(dataContext);

    return GoSdkService.getInstance(project).getSdk(module).getHomePath();
  }
}
