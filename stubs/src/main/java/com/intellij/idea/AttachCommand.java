// Stand-in for the host: the `attach [PID]` command (Attach to Process: the local processes the registered providers offer debuggers for, by group).
package com.intellij.idea;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.xdebugger.attach.XLocalAttachDebugger;
import com.intellij.xdebugger.attach.XLocalAttachDebuggerProvider;
import com.intellij.xdebugger.attach.XLocalAttachGroup;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class AttachCommand {
  private final Project myProject;

  AttachCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() > 1) throw new Main.CommandLineException("usage: attach [PID]");
    UserDataHolderBase context = new UserDataHolderBase();
    Map<XLocalAttachGroup, List<Object[]>> groups = new TreeMap<>(Comparator.comparingInt(XLocalAttachGroup::getOrder));
    for (ProcessInfo info : OSProcessUtil.getProcessList()) {
      for (XLocalAttachDebuggerProvider provider : XLocalAttachDebuggerProvider.EP.getExtensionList()) {
        List<XLocalAttachDebugger> debuggers = provider.getAvailableDebuggers(myProject, info, context);
        if (!debuggers.isEmpty()) groups.computeIfAbsent(provider.getAttachGroup(), g -> new ArrayList<>()).add(new Object[]{info, debuggers});
      }
    }
    if (groups.isEmpty()) System.out.println("no process to attach to");
    for (Map.Entry<XLocalAttachGroup, List<Object[]>> entry : groups.entrySet()) {
      XLocalAttachGroup group = entry.getKey();
      System.out.println(group.getGroupName() + ":");
      entry.getValue().sort((a, b) -> group.compare(myProject, (ProcessInfo)a[0], (ProcessInfo)b[0], context));
      for (Object[] item : entry.getValue()) {
        ProcessInfo info = (ProcessInfo)item[0];
        @SuppressWarnings("unchecked") List<XLocalAttachDebugger> debuggers = (List<XLocalAttachDebugger>)item[1];
        // Only the first debugger offered for a process is shown and used to attach, while the
        // IDE's Attach to Process offers a further choice when a process has several debuggers.
        System.out.println("  " + info.getPid() + "  " + group.getProcessDisplayText(myProject, info, context) + "  [" +
                           debuggers.get(0).getDebuggerDisplayName() + "]");
        if (args.size() == 1 && args.get(0).equals(String.valueOf(info.getPid()))) {
          try {
            debuggers.get(0).attachDebugSession(myProject, info);
          }
          catch (ExecutionException e) {
            System.out.println("Cannot attach to " + info.getPid() + ": " + e.getMessage());
            return 1;
          }
        }
      }
    }
    return 0;
  }
}
