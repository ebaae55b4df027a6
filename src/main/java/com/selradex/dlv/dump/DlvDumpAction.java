/*
 * Toolbar action that, for the current Delve process, waits for a goroutine dump under a
 * cancellable modal progress, then stores it as the process's last selected dump and prints its
 * text to the session console.
 */
package com.selradex.dlv.dump;

import com.selradex.dlv.DlvDebugProcess;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;

import org.jetbrains.annotations.NotNull;

/**
 * The debugger toolbar's goroutine dump: collects the goroutines with their stacks and shows the dump in the debug
 * console.
 */
public class DlvDumpAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    DlvDebugProcess process = DlvDebugProcess.getCurrentProcess(e.getProject());
    // No process, or one that cannot take commands now, makes the action do nothing.
    if (process == null || !process.checkCanPerformCommands()) return;
    ProgressManager.getInstance().run(new Task.Modal(e.getProject(), getTemplateText(), true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        try {
          // Integer.MAX_VALUE milliseconds is no practical timeout; a null dump prints nothing and
          // is not stored.
          DlvThreadDump dump = process.getThreadDump(indicator).blockingGet(Integer.MAX_VALUE);
          if (dump == null) return;
          process.setLastSelectedDump(dump);
          process.getSession().getConsoleView().print(dump.getText(), ConsoleViewContentType.NORMAL_OUTPUT);
        }
        catch (Exception ignored) {
          // getThreadDump has already told the user why.
        }
      }
    });
  }
}
