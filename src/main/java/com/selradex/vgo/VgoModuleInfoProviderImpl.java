/*
 * Collects Go module information for an IDE module by running `go list -m -json all` once per
 * module root and turning the parsed build list into VgoRootToModule entries. getInfos starts a
 * background task. The task first replaces go.mod files with an enclosing go.work when the SDK
 * supports workspaces. For each remaining settings file it builds a per-root executor task with
 * createTask, runs it synchronously, and hands the parsed build list to calculateVgoModules. When
 * enabled, go.mod and go.sum are copied to a temporary directory and passed through -modfile; that
 * directory's path is rewritten in the shown output, and the directory is deleted after parsing.
 */
package com.selradex.vgo;

import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.selradex.util.GoUtil;
import com.selradex.vgo.project.VgoDependency;
import com.selradex.vgo.project.VgoModule;
import com.selradex.vgo.project.VgoStandaloneModule;
import com.selradex.vgo.project.VgoWorkspace;
import com.selradex.vgo.project.VgoWorkspaceModule;
import com.google.gson.JsonParseException;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.execution.OutputListener;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.wsl.WSLDistribution;
import com.intellij.execution.wsl.WslPath;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.PerformInBackgroundOption;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.impl.CoreProgressManager;
import com.intellij.openapi.progress.util.ProgressIndicatorListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public class VgoModuleInfoProviderImpl implements VgoModuleInfoProvider {
  private static final Logger LOG = Logger.getInstance(VgoModuleInfoProviderImpl.class);

  /**
   * When the module root is on a WSL UNC path, the returned mapper turns paths that go list
   * printed inside that distribution into Windows paths and passes null through unchanged. For any
   * other root it returns the identity function. createTask gives this mapper to the output
   * parser.
   */
  public @NotNull Function<@Nullable String, @Nullable String> getGoListDirMapper(@NotNull VirtualFile goModuleRoot) {
    WSLDistribution wsl = WslPath.getDistributionByWindowsUncPath(goModuleRoot.getPath());
    if (wsl != null) {
      return dir -> {
        // map paths reported inside the WSL distribution back to Windows paths
        return dir != null ? wsl.getWindowsPath(dir) : null;
      };
    }
    return Function.identity();
  }

  @Override
  public @NotNull Promise<Collection<@NotNull VgoRootToModule>> getInfos(@NotNull Collection<@NotNull VirtualFile> goModuleSettingsFiles,
                                                                         @NotNull Module module,
                                                                         @Nullable ProgressIndicatorEx progressIndicator) {
    VgoStatusTracker.LOG.debug("go list: " + goModuleSettingsFiles);

    // Settled from three places: run sets the result after every settings file is handled,
    // onThrowable sets the error, and onCancel cancels it.
    final AsyncPromise<Collection<@NotNull VgoRootToModule>> promise = new AsyncPromise<>();

    Task.Backgroundable task = new Task.Backgroundable(module.getProject(),
                                                       GoBundle.message("go.modules.background.task.updating.dependencies.title"),
                                                       true,
                                                       PerformInBackgroundOption.ALWAYS_BACKGROUND) {
      // Holds the per-root go list task in progress so that onThrowable and onCancel can forward
      // to it; after the loop it still refers to the last task created.
      private Task myCurrentTask = null;
      // Starts as an empty set so that onFinished can form its union even if run never reached the
      // merge.
      private @NotNull Collection<VirtualFile> goModuleSettingsMerged = Set.of();

      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // The merge runs on the background thread, because it walks parent directories looking for
        // go.work.
        goModuleSettingsMerged = getModuleSettingsMerged();

        indicator.setIndeterminate(false);
        indicator.setText(GoBundle.message("go.modules.background.task.updating.dependencies.text", goModuleSettingsMerged.size()));

        // Cancelling the caller's indicator cancels this task's indicator, and the checkCanceled
        // call at the top of each loop iteration then stops the loop.
        if (progressIndicator != null) {
          new ProgressIndicatorListener() {
            @Override
            public void cancelled() {
              indicator.cancel();
            }
          }.installToProgress(progressIndicator);
        }

        int index = 0;
        Collection<VgoRootToModule> vgoModules = new ArrayList<>();
        for (VirtualFile goModuleSettingsFile : goModuleSettingsMerged) {
          indicator.checkCanceled();
          VirtualFile moduleRoot = goModuleSettingsFile.getParent();
          // A missing or invalid root is skipped without adding any entry, so the result can hold
          // fewer entries than there are settings files.
          if (moduleRoot == null || !moduleRoot.isValid()) {
            LOG.debug("Skipped invalid module root " + (moduleRoot != null ? moduleRoot.getPath() : goModuleSettingsFile.getPath()));
            continue;
          }
          // Filled by createTask's completion callback with at most one build list; it stays empty
          // if the root became invalid or the JSON failed to parse, and getFirstItem then yields
          // null.
          List<GoListOutputParser.BuildList> buildListContainer = new SmartList<>();

          myCurrentTask = createTask(module,
                                     ObjectUtils.tryCast(indicator, ProgressIndicatorEx.class),
                                     buildListContainer,
                                     moduleRoot,
                                     goModuleSettingsFile);
          if (myCurrentTask != null) {
            // The fraction is taken before the increment and the label after it; with 3 files the
            // fractions are 0, 1/3 and 2/3, and the labels read 1, 2 and 3 of 3.
            indicator.setFraction((double)index++ / goModuleSettingsMerged.size());
            indicator.setText2(myCurrentTask.getTitle() + " (" +
                               CodeInsightBundle.message("n.of.m", index, goModuleSettingsMerged.size()) + ")");

            // The per-root task runs on this thread with its own empty indicator, and its
            // onFinished is waited for on the event dispatch thread. The container is read only
            // after both calls have returned.
            myCurrentTask.run(new EmptyProgressIndicator());
            ApplicationManager.getApplication().invokeAndWait(() -> myCurrentTask.onFinished());

            GoListOutputParser.BuildList buildList = ContainerUtil.getFirstItem(buildListContainer);
            calculateVgoModules(getProject(), vgoModules, moduleRoot, goModuleSettingsFile, buildList);
          }
          else {
            // When no executor task could be created, the root is still reported, paired with a
            // null module.
            vgoModules.add(new VgoRootToModule(moduleRoot, null));
          }
        }
        promise.setResult(vgoModules);
        VgoStatusTracker.LOG.debug("go list result: " + vgoModules);
      }

      private @NotNull Collection<VirtualFile> getModuleSettingsMerged() {
        // Without workspace support the caller's collection is returned as is.
        if (!GoSdkService.getInstance(module.getProject()).getSdk(module).supportsWorkspaceMode()) {
          return goModuleSettingsFiles;
        }
        else {
          // replace each go.mod with the enclosing go.work file, if there is one
          Set<VirtualFile> moduleSettingsFilesMerged =
            ContainerUtil.map2Set(goModuleSettingsFiles, settingsFile -> {
              if (settingsFile.getName().equals("go.mod")) {
                return ObjectUtils.notNull(findWorkspaceFile(settingsFile), settingsFile);
              }
              else {
                return settingsFile;
              }
            });
          return moduleSettingsFilesMerged;
        }
      }

      @Override
      public void onFinished() {
        // Refreshes both the merged files and the caller's original files, asynchronously and
        // without recursion, so that edits go list made to them reach the virtual file system.
        VfsUtil.markDirtyAndRefresh(true, false, false,
                                    ContainerUtil.union(goModuleSettingsMerged, goModuleSettingsFiles)
                                      .toArray(VirtualFile.EMPTY_ARRAY));
      }

      @Override
      public void onThrowable(@NotNull Throwable error) {
        // Forwards the error to the per-root task in progress before failing the promise.
        if (myCurrentTask != null) {
          myCurrentTask.onThrowable(error);
        }
        promise.setError(error);
      }

      @Override
      public void onCancel() {
        if (myCurrentTask != null) {
          myCurrentTask.onCancel();
        }
        promise.cancel();
      }

      @Override
      public boolean isHeadless() {
        return false;
      }
    };

    // On this path only run is invoked, so the promise is already settled by the time getInfos
    // returns. On the queued path it settles later.
    if (ApplicationManager.getApplication().isDispatchThread()
        && ApplicationManager.getApplication().isHeadlessEnvironment()
        && !CoreProgressManager.shouldKeepTasksAsynchronousInHeadlessMode()) {
      // run synchronously on the EDT in headless mode
      task.run(new EmptyProgressIndicator());
    }
    else {
      task.queue();
    }
    return promise;
  }

  /**
   * Makes the history show the process output only when the run did not finish successfully.
   */
  private static class VgoHistoryProcessListener extends GoHistoryProcessListener {
    @Override
    public boolean shouldShowOutput(boolean isFinishedSuccessfully) {
      return !isFinishedSuccessfully;
    }
  }

  /**
   * Arguments are added in this order: list, the optional -modfile, -m, -json, the -mod value, and
   * all. A standalone root with a copied go.mod on an SDK that vendors by default gives `go list
   * -modfile=<tmp>/go.mod -m -json -mod=mod all`. The completion callback parses stdout into
   * buildListContainer.
   */
  private @Nullable Task.Backgroundable createTask(@NotNull Module module,
                                                   @Nullable ProgressIndicatorEx progressIndicator,
                                                   @NotNull Collection<GoListOutputParser.BuildList> buildListContainer,
                                                   @NotNull VirtualFile moduleRoot,
                                                   @NotNull VirtualFile goModuleSettingsFile) {

    final String moduleRootPath = moduleRoot.getPath();
    // Collects the process output; its stdout is read only in the completion callback.
    OutputListener outputListener = new OutputListener();
    @NlsSafe String presentableName = "go list -m -json all (" + moduleRoot.getName() + ")";
    var executor = GoExecutor.in(module)
                             .withPresentableName(presentableName)
                             .withParameters("list")
                             .withWorkDirectory(moduleRootPath)
                             .withProcessListener(outputListener)
                             .disablePty()
                             .showNotifications(false, false);

    boolean workspaceMode = goModuleSettingsFile.getName().equals("go.work");
    // No copy is made in workspace mode, and the copy can also be null when it is disabled or
    // fails; go list then reads the real go.mod in the work directory.
    final var tmpModuleRootPath = workspaceMode ? null : copyGoModFile(module, moduleRoot);
    if (tmpModuleRootPath != null) {
      executor.withParameters(GoCommandLineParameter.map(GoCommandLineParameter.path(tmpModuleRootPath + "/go.mod"),
                                                         p -> "-modfile=" + p));
    }
    executor.withParameters("-m", "-json")
            .withParameters(calcModParameterValue(module, workspaceMode))
            .withParameters("all");

    GoHistoryProcessListener historyProcessListener = new VgoHistoryProcessListener() {
      // Replaces the temporary directory's path with the real root path in each piece of output
      // text, so messages refer to the user's go.mod and not to the copy.
      @Override
      public void onTextAvailable(final @NotNull ProcessEvent event, final @NotNull Key outputType) {
        if (tmpModuleRootPath != null) {
          final ProcessEvent newEvent =
            new ProcessEvent(event.getProcessHandler(), event.getText().replace(tmpModuleRootPath, moduleRootPath));
          super.onTextAvailable(newEvent, outputType);
        }
        else {
          super.onTextAvailable(event, outputType);
        }
      }
    };

    Function<String, String> goListDirMapper = getGoListDirMapper(moduleRoot);
    // Directories the parser reads pass through the WSL mapper, so WSL roots get Windows paths.
    GoListOutputParser parser = new GoListOutputParser(goListDirMapper);

    return executor.createTask(true, true,
                               historyProcessListener,
                               commandKey(moduleRoot), progressIndicator,
                               executionResult -> {
                                 // A failed run is logged as a warning only in headless mode, and
                                 // parsing of stdout is still attempted afterwards.
                                 if (ApplicationManager.getApplication().isHeadlessEnvironment() &&
                                     executionResult.status != GoExecutor.ExecutionResult.Status.SUCCEEDED) {
                                   LOG.warn(
                                     "Couldn't run go list: " + executionResult.message + "; output: " + outputListener.getOutput().getStdout());
                                 }
                                 // A root deleted while go list was running contributes no build
                                 // list.
                                 if (!moduleRoot.isValid()) {
                                   LOG.debug("Skipped invalid module root " + moduleRoot.getPath());
                                   return;
                                 }
                                 try {
                                   GoListOutputParser.BuildList buildList = parser.readDependencies(outputListener.getOutput().getStdout());
                                   buildListContainer.add(buildList);
                                 }
                                 catch (JsonParseException e) {
                                   LOG.debug("Failed to parse `go list` output: " + e.getMessage());
                                 }
                                 finally {
                                   // Deletes the temporary copy whether or not parsing succeeded.
                                   if (tmpModuleRootPath != null) {
                                     FileUtil.asyncDelete(new File(tmpModuleRootPath));
                                   }
                                 }
                               });
  }

  /**
   * In workspace mode it adds one VgoWorkspaceModule per main module that has a root, all sharing
   * one VgoWorkspace. A build list with exactly one main module gives a standalone module with its
   * dependencies. Any other case falls back to a module with unknown dependencies, or adds
   * nothing. vgoModule keeps only the last module created, and is used just for the final log
   * line.
   */
  private static void calculateVgoModules(@NotNull Project project,
                                          @NotNull Collection<@NotNull VgoRootToModule> vgoModules,
                                          @NotNull VirtualFile moduleRoot,
                                          @NotNull VirtualFile goModuleSettingsFile,
                                          @Nullable GoListOutputParser.BuildList buildList) {
    VgoModule vgoModule = null;
    boolean workspaceMode = goModuleSettingsFile.getName().equals("go.work");
    if (workspaceMode && buildList != null) {
      VgoWorkspace workspace = new VgoWorkspace(buildList, goModuleSettingsFile);
      for (VgoDependency mainModule : buildList.getMainModules()) {
        VirtualFile mainModuleRoot = mainModule.getRoot();
        if (mainModuleRoot != null) {
          vgoModule = new VgoWorkspaceModule(mainModuleRoot, mainModule.getImportPath(), mainModule.getGoVersion(), workspace);
          vgoModules.add(new VgoRootToModule(mainModuleRoot, vgoModule));
        }
      }
    }
    else if (buildList != null && buildList.getMainModules().size() == 1) {
      VgoDependency mainModule = ContainerUtil.getOnlyItem(buildList.getMainModules());
      vgoModule = new VgoStandaloneModule(project, moduleRoot, mainModule.getImportPath(), mainModule.getGoVersion(),
                                          buildList.getDependencies());
      vgoModules.add(new VgoRootToModule(moduleRoot, vgoModule));
    }
    else {
      // Also reached in workspace mode with a null build list, so the name is then read from the
      // go.work file.
      String moduleName = GoUtil.getModuleName(goModuleSettingsFile);
      if (moduleName != null) {
        vgoModule = new VgoStandaloneModule(project, moduleRoot, moduleName);
        vgoModules.add(new VgoRootToModule(moduleRoot, vgoModule));
        LOG.debug("Module " + moduleName + " was created with unknown set of dependencies");
      }
    }
    // Also true in workspace mode when no main module had a root, even though a build list was
    // present.
    if (vgoModule == null) {
      LOG.debug("No modules were extracted from `go list` output");
    }
  }

  /**
   * Requires both the registry flag and SDK support for a temporary go.mod. The temporary
   * directory is named after the root, with "goland" as suffix. A failed go.sum copy is only
   * logged at debug level, and the copy is still used. A failed go.mod copy returns null, so go
   * list reads the original file.
   */
  private static @Nullable String copyGoModFile(@NotNull Module module, @NotNull VirtualFile moduleRoot) {
    if (Registry.is("go.modules.run.go.list.on.file.copy") &&
        GoSdkService.getInstance(module.getProject()).getSdk(module).supportsTempGoModFile()) {
      File moduleIoRoot = VfsUtilCore.virtualToIoFile(moduleRoot);
      try {
        File tmpModuleRoot = FileUtil.createTempDirectory(moduleRoot.getName(), "goland");
        FileUtil.copy(new File(moduleIoRoot, "go.mod"), new File(tmpModuleRoot, "go.mod"));
        try {
          File goSum = new File(moduleIoRoot, "go.sum");
          if (goSum.exists()) {
            FileUtil.copy(goSum, new File(tmpModuleRoot, "go.sum"));
          }
        }
        catch (IOException e) {
          LOG.debug("Couldn't copy go.sum file", e);
        }
        return tmpModuleRoot.getAbsolutePath();
      }
      catch (IOException e) {
        LOG.info("Couldn't copy go.mod file", e);
        return null;
      }
    }
    return null;
  }

  /**
   * Starts at the file itself if it is a directory, otherwise at its parent, and climbs upward,
   * returning the nearest go.work. With /p/go.work and /p/a/go.work, the file /p/a/b/go.mod yields
   * /p/a/go.work; with no go.work on the way up it returns null.
   */
  public static @Nullable VirtualFile findWorkspaceFile(@NotNull VirtualFile file) {
    VirtualFile parent = file.isDirectory() ? file : file.getParent();
    while (parent != null) {
      VirtualFile goWork = parent.findChild("go.work");
      if (goWork != null) return goWork;
      parent = parent.getParent();
    }
    return null;
  }

  /**
   * Workspace runs always get -mod=readonly. Otherwise an SDK that vendors by default gets
   * -mod=mod, and any other SDK gets the flag with nothing after the equals sign.
   */
  private static @NotNull String calcModParameterValue(@NotNull Module module, boolean workspaceMode) {
    if (workspaceMode) {
      return "-mod=readonly";
    }
    else {
      if (GoSdkService.getInstance(module.getProject()).getSdk(module).supportsModulesWithVendorByDefault()) {
        return "-mod=mod";
      }
      else {
        return "-mod=";
      }
    }
  }

  @NotNull
  private static String commandKey(@NotNull VirtualFile goModuleRoot) {
    // Keyed by the root's path, so each module root gets its own command key; for example
    // /home/u/app gives vgo.command.executor.key./home/u/app.
    return "vgo.command.executor.key." + goModuleRoot.getPath();
  }
}
