/*
 * Serves as the base for the Go tool watcher consumers. Subclasses build their templates on
 * createDefaultOptions and call installGoToolIfNeeded from additionalConfiguration. The defaults
 * point GOROOT, GOPATH and PATH at Go macros, so each task runs against the SDK settings that
 * apply when it is launched. The install check stores a project-level flag, so the prompt appears
 * at most once per consumer class.
 */
package com.selradex.watchers.consumers;

import com.selradex.GoFileType;
import com.selradex.codeInsight.imports.GoGetPackageFix;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoUtil;
import com.selradex.watchers.macros.GoBinDirsMacro;
import com.selradex.watchers.macros.GoPathMacro;
import com.selradex.watchers.macros.GoRootMacro;
import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiBundle;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoToolTaskConsumer extends BackgroundTaskConsumer {
  @Override
  public boolean isAvailable(@NotNull PsiFile file) {
    // Returns false for every file, whatever its type.
    return false;
  }

  @NotNull
  protected static TaskOptions createDefaultOptions() {
    TaskOptions options = new TaskOptions();
    options.setOutput("");
    options.setImmediateSync(false);
    options.setExitCodeBehavior(TaskOptions.ExitCodeBehavior.ERROR);
    options.setFileExtension(GoFileType.INSTANCE.getDefaultExtension());
    // The linked map keeps GOROOT, GOPATH and PATH in insertion order, each set to its macro
    // reference.
    @SuppressWarnings("unchecked")
    Map<String, String> envMap = ContainerUtil.newLinkedHashMap(Pair.pair("GOROOT", "$" + new GoRootMacro().getName() + "$"),
                                                               Pair.pair("GOPATH", "$" + new GoPathMacro().getName() + "$"),
                                                               Pair.pair("PATH", "$" + new GoBinDirsMacro().getName() + "$"));
    // The true flag passes the parent process environment through, alongside these overrides.
    options.setEnvData(EnvironmentVariablesData.create(envMap, true));
    options.setScopeName(PsiBundle.message("psi.search.scope.project"));
    options.setRunOnExternalChanges(false);
    return options;
  }

  /**
   * Returns at once if a valid executable is found in GOPATH; otherwise it offers `go get` of
   * packageName.
   */
  protected void installGoToolIfNeeded(@NotNull Project project,
                                       @Nullable PsiFile file,
                                       @NotNull String executableName,
                                       @NotNull String packageName) {
    Module module = GoUtil.module(file);
    VirtualFile virtualFile = GoSdkUtil.findExecutableInGoPath(executableName, project, module);
    if (virtualFile != null && virtualFile.isValid()) return;

    PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(project);
    // The key is per subclass. For GoImportsTaskConsumer it is
    // "ask.go.tool.to.install.GoImportsTaskConsumer", so each tool is asked about separately.
    String propertyName = "ask.go.tool.to.install." + getClass().getSimpleName();
    if (propertiesComponent.getBoolean(propertyName, false)) return;

    // The flag is stored before the dialog, so a No answer or a closed dialog also stops later
    // prompts.
    propertiesComponent.setValue(propertyName, true);
    if (Messages.showYesNoDialog(project, "Executable '" + executableName + "' is missing in GO_PATH. Do you want to install it?",
                                 "Install Go Tool", null) == Messages.YES) {
      GoGetPackageFix.applyFix(project, module, packageName, false);
    }
  }
}
