// Stand-in for the host: the `watchers FILE [LINE]` command (the file-watcher templates as a user adds them for FILE,
// the registered macros expanded for FILE, and the watchers' output filters run on a sample output LINE).
package com.intellij.idea;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.ide.macro.Macro;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.plugins.watcher.config.BackgroundTaskConsumer;
import com.intellij.plugins.watcher.config.BackgroundTaskFilterFactory;
import com.intellij.plugins.watcher.model.TaskOptions;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class WatchersCommand {
  static final String USAGE = "usage: watchers FILE [OUTPUT-LINE]";

  private final Project myProject;

  WatchersCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.isEmpty() || args.size() > 2) throw new Main.CommandLineException(USAGE);
    Path path = Main.argumentPath(args.get(0));
    VirtualFile file = LocalFileSystem.getInstance().findFileByNioFile(path);
    if (file == null) throw new Main.CommandLineException("no such file: " + path);
    PsiFile psiFile = file.isDirectory() ? null : PsiManager.getInstance(myProject).findFile(file);

    System.out.println("Watcher templates:");
    for (BackgroundTaskConsumer consumer : BackgroundTaskConsumer.EP_NAME.getExtensionList()) {
      guard(() -> {
        TaskOptions options = consumer.getOptionsTemplate();
        System.out.println("  " + options.getName() + "  -- " + options.getDescription());
        System.out.println("    program: " + options.getProgram() + "   arguments: " + options.getArguments() + "   output: " + options.getOutput());
        System.out.println("    file type: " + options.getFileExtension() + ", scope: " + options.getScopeName() +
                           ", exit code: " + options.getExitCodeBehavior() + ", immediate sync: " + options.isImmediateSync() +
                           ", on external changes: " + options.isRunOnExternalChanges());
        StringBuilder env = new StringBuilder();
        options.getEnvData().getEnvs().forEach((name, value) -> env.append(' ').append(name).append('=').append(value));
        System.out.println("    environment:" + env + (options.getEnvData().isPassParentEnvs() ? " (and the parent environment)" : ""));
        if (psiFile != null) System.out.println("    offered for " + file.getName() + ": " + consumer.isAvailable(psiFile));
        consumer.additionalConfiguration(myProject, psiFile, options);
      });
    }

    Map<String, Object> data = new HashMap<>();
    data.put(CommonDataKeys.PROJECT.getName(), myProject);
    data.put(CommonDataKeys.VIRTUAL_FILE.getName(), file);
    data.put(LangDataKeys.MODULE.getName(), ModuleUtilCore.findModuleForFile(file, myProject));
    DataContext context = data::get;
    System.out.println("Macros for " + file.getName() + ":");
    for (Macro macro : Macro.EP_NAME.getExtensionList()) {
      String value;
      try {
        value = macro.expand(context);
      }
      catch (RuntimeException e) {
        value = "failed: " + InspectCommand.rootCause(e);
      }
      System.out.println("  $" + macro.getName() + "$  (" + macro.getDescription() + "): " + value);
    }

    if (args.size() < 2) return 0;
    String line = args.get(1) + "\n";
    System.out.println("Output filters on \"" + args.get(1) + "\":");
    for (BackgroundTaskFilterFactory factory : BackgroundTaskFilterFactory.EP_NAME.getExtensionList()) {
      guard(() -> {
        Filter filter = factory.createFilter(myProject, file, file.isDirectory() ? file : file.getParent());
        Filter.Result result = filter != null ? filter.applyFilter(line, line.length()) : null;
        if (filter == null) System.out.println("  " + factory.getClass().getSimpleName() + ": no filter");
        else if (result == null) System.out.println("  " + factory.getClass().getSimpleName() + ": no links");
        else {
          for (Filter.ResultItem item : result.getResultItems()) {
            String target = item.getHyperlinkInfo() instanceof OpenFileHyperlinkInfo
                            ? ((OpenFileHyperlinkInfo)item.getHyperlinkInfo()).getVirtualFile().getPath() + ":" +
                              (((OpenFileHyperlinkInfo)item.getHyperlinkInfo()).getLine() + 1) + ":" +
                              (((OpenFileHyperlinkInfo)item.getHyperlinkInfo()).getColumn() + 1)
                            : String.valueOf(item.getHyperlinkInfo());
            System.out.println("  link \"" + line.substring(item.getHighlightStartOffset(), item.getHighlightEndOffset()) + "\" -> " + target);
          }
        }
      });
    }
    return 0;
  }

  private static void guard(@NotNull Runnable part) {
    try {
      part.run();
    }
    catch (RuntimeException e) {
      System.out.println("  failed: " + InspectCommand.rootCause(e));
    }
  }
}
