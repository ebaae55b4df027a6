/*
 * Runs a Go application configuration by building it with the go tool's build command and, once
 * the base class's execute returns, optionally streaming a file into the process input. The
 * configuration's kind (directory, package or file list) decides both the build target handed to
 * the tool and the directory the build runs in. When a package or file can't be located, the build
 * falls back to the configured working directory. For directory builds whose directory differs
 * from the working directory, the console gets an extra message filter created with that
 * directory's URL.
 */
package com.selradex.execution.application;

import com.selradex.GoOsManager;
import com.selradex.execution.GoBuildingRunningState;
import com.selradex.execution.GoConsoleFilter;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.sdk.GoPackageUtil;
import com.selradex.util.GoCommandLineParameter;
import com.selradex.util.GoExecutor;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.ResolveState;
import com.intellij.util.containers.ContainerUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.util.containers.ContainerUtil.getFirstItem;

public class GoApplicationRunningState extends GoBuildingRunningState<GoApplicationConfiguration> {
  public GoApplicationRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module,
                                   @NotNull GoApplicationConfiguration configuration) {
    super(env, module, configuration);
  }

  /**
   * The directory kind passes "." because the build runs inside that directory (see
   * getBuildingWorkingDirectory), the package kind passes its import path, and the file kind
   * passes every configured file as a path parameter; null is returned only when the kind matches
   * none of these cases.
   */
  @Override
  @Nullable
  public List<GoCommandLineParameter> getBuildingTarget() {
    switch (myConfiguration.getKind()) {
      case DIRECTORY:
        return Collections.singletonList(GoCommandLineParameter.string("."));
      case PACKAGE:
        return Collections.singletonList(GoCommandLineParameter.string(myConfiguration.getPackage()));
      case FILE:
        return ContainerUtil.map(myConfiguration.getFilePaths(),
                                 GoCommandLineParameter::path);
    }
    return null;
  }

  @Override
  protected GoExecutor createBuildExecutorInner() throws ExecutionException {
    // Appends the "build" subcommand to the parameters of the shared executor.
    return createCommonExecutor().withParameters("build");
  }

  /**
   * The package kind uses the first directory of the first package matching the import path, and
   * the file kind uses the parent of the first file, so /src/app/main.go gives /src/app; a failed
   * lookup breaks out of the switch to the configured working directory.
   */
  @Override
  @NotNull
  protected String getBuildingWorkingDirectory() {
    switch (myConfiguration.getKind()) {
      case DIRECTORY: {
        return myConfiguration.getDirectoryPath();
      }
      case PACKAGE: {
        String importPath = myConfiguration.getPackage();
        PsiDirectory psiWorkingDir =
          GoPsiUtil.findPsiDirectoryByUrl(myConfiguration.getProject(), myConfiguration.getWorkingDirectoryUrl());
        // Building the resolve context on the working directory lets the import path lookup treat
        // that directory as its context.
        ResolveState resolveState = GoPsiImplUtil.createContextOnElement(psiWorkingDir);
        Collection<GoPackage> packages =
          GoPackageUtil.findByImportPath(importPath, myConfiguration.getProject(), myModule, resolveState);
        GoPackage firstPackage = getFirstItem(packages);
        if (firstPackage != null) {
          VirtualFile firstDirectory = getFirstItem(firstPackage.getDirectories());
          if (firstDirectory != null) {
            return firstDirectory.getPath();
          }
        }
        break;
      }
      case FILE: {
        String firstFilePath = getFirstItem(myConfiguration.getFilePaths());
        // A null first path or a file missing from the local file system leaves file null, which
        // sends control to the fallback.
        VirtualFile file = firstFilePath != null ? LocalFileSystem.getInstance().findFileByPath(firstFilePath) : null;
        if (file != null && file.getParent() != null) {
          return file.getParent().getPath();
        }
        break;
      }
    }
    return myConfiguration.getWorkingDirectory();
  }

  /**
   * Adds the filter only for directory builds whose directory path is not equal, by
   * FileUtil.pathsEqual, to the working directory.
   */
  @Nullable
  @Override
  protected ConsoleView createConsoleInner(@NotNull Executor executor, @NotNull ProcessHandler processHandler) throws ExecutionException {
    ConsoleView console = super.createConsoleInner(executor, processHandler);
    if (console != null &&
        myConfiguration.getKind() == GoApplicationConfiguration.Kind.DIRECTORY &&
        !FileUtil.pathsEqual(myConfiguration.getDirectoryPath(), myConfiguration.getWorkingDirectory())) {
      String directoryPathUrl = VfsUtilCore.pathToUrl(myConfiguration.getDirectoryPath());
      console.addMessageFilter(new GoConsoleFilter(myConfiguration.getProject(), myModule, directoryPathUrl));
    }
    return console;
  }

  @Override
  public @NotNull ExecutionResult execute(@NotNull Executor executor, @NotNull ProgramRunner<?> runner,
                                          @NotNull ProcessHandler processHandler) throws ExecutionException {
    ExecutionResult result = super.execute(executor, runner, processHandler);

    // Redirection runs only when it is enabled and an input path is set; the base execute runs
    // first in every case.
    String inputFile = myConfiguration.getRedirectInputPath();
    if (myConfiguration.isRedirectInput() && inputFile != null) {
      // Copying on a pooled thread lets execute return without waiting for the whole file to be
      // written to the process.
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        try (FileInputStream is = new FileInputStream(inputFile)) {
          OutputStream os = processHandler.getProcessInput();
          if (os != null) {
            is.transferTo(os);
            // With a pseudo-terminal, end of input is signalled by writing a control byte and
            // leaving the stream open; without one, closing the process input stream ends the
            // input.
            if (processHandler instanceof OSProcessHandler && ((OSProcessHandler)processHandler).hasPty()) {
              sendEof(os);
            }
            else {
              os.close();
            }
          }
        }
        catch (IOException e) {
          // The IOException is rethrown unchecked on the pooled thread, so it never reaches the
          // caller of execute.
          throw new RuntimeException(e);
        }
      });
    }

    return result;
  }

  /**
   * Writes a different end-of-input control byte on Windows than on other systems.
   */
  private static void sendEof(@NotNull OutputStream os) throws IOException {
    if (GoOsManager.isWindows()) {
      os.write(26);
    }
    else {
      os.write(4);
    }
  }
}
