/*
 * Decides which local processes get a Go attach debugger. On the first query from a given context
 * holder it runs the gops tool and keeps the leading pid of each output line in a shared list.
 * Each later query just checks that list: a listed process gets a GoLocalAttachDebuggerRunner, any
 * other gets nothing. When gops cannot be found, a download notification is shown and the list
 * stays empty.
 */
package com.selradex.dlv.attach;

import com.selradex.actions.tool.GoDownloadableFileAction;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.attach.XLocalAttachDebugger;
import com.intellij.xdebugger.attach.XLocalAttachDebuggerProvider;
import com.intellij.xdebugger.attach.XLocalAttachGroup;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GoLocalAttachDebuggerProvider implements XLocalAttachDebuggerProvider {
  private final static Logger LOG = Logger.getInstance(GoLocalAttachDebuggerProvider.class);
  /**
   * Marks a context holder whose gops refresh has already run, so later queries with the same
   * holder reuse myPids instead of running gops again.
   */
  private final static Key<Boolean> REFRESHED_KEY = Key.create("go.attach.processes.refreshed");

  /**
   * Pids from the last gops run, shared by all queries and emptied at the start of each refresh.
   */
  private final List<Integer> myPids = ContainerUtil.newSmartList();

  @NotNull
  @Override
  public List<XLocalAttachDebugger> getAvailableDebuggers(@NotNull Project project,
                                                          @NotNull ProcessInfo processInfo,
                                                          @NotNull UserDataHolder contextHolder) {
    if (contextHolder.getUserData(REFRESHED_KEY) == null) {
      contextHolder.putUserData(REFRESHED_KEY, true);
      updateProcesses(project);
    }
    if (myPids.contains(processInfo.getPid())) {
      return Collections.singletonList(new GoLocalAttachDebuggerRunner(processInfo));
    }
    return Collections.emptyList();
  }

  private void updateProcesses(@NotNull Project project) {
    try {
      // Cleared first, so a missing tool or a failed run leaves no stale pids and no process is
      // offered.
      myPids.clear();
      VirtualFile gopsFile = GoSdkUtil.findExecutableInGoPath("gops", project, null);
      if (gopsFile == null) {
        GoDownloadableFileAction.showDownloadToolNotification(project, null, "Cannot retrieve Go processes",
                                                              "gops", "github.com/google/gops");
        return;
      }
      ProcessOutput output = ExecUtil.execAndGetOutput(new GeneralCommandLine(gopsFile.getPath()));
      for (String line : output.getStdoutLines()) {
        String pid = "";
        // Keeps only the run of digits at the start of the line, e.g. 1234 5678 app yields 1234; a
        // line starting with any other character yields an empty string and is skipped.
        for (int j = 0; j < line.length(); j++) {
          char c = line.charAt(j);
          if (Character.isDigit(c)) {
            pid += c;
          }
          else {
            break;
          }
        }
        if (!pid.isEmpty()) {
          // A digit run too long for an int parses to the fallback -1.
          myPids.add(StringUtil.parseInt(pid, -1));
        }
      }
    }
    catch (ExecutionException e) {
      LOG.warn("Could not obtain list of Go processes", e);
    }
  }

  @NotNull
  @Override
  public XLocalAttachGroup getAttachGroup() {
    return GoLocalAttachGroup.INSTANCE;
  }
}
