/*
 * Expands to the Go executable path of the SDK that GoSdkService resolves for the context's
 * project and module, or to null when the context has no project.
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

public final class GoExecutableMacro extends Macro {
  @Override
  @NotNull
  public String getName() {
    return "GoExecPath";
  }

  @Override
  @NotNull
  public String getDescription() {
    return "Go executable path";
  }

  @Override
  public String expand(DataContext dataContext) {
    Project project = CommonDataKeys.PROJECT.getData(dataContext);
    if (project == null) return null;
    // The module may be absent from the context; a null module is passed on to getSdk unchanged.
    Module module = LangDataKeys.MODULE.getData(dataContext);

    return GoSdkService.getInstance(project).getSdk(module).getGoExecutablePath();
  }
}
