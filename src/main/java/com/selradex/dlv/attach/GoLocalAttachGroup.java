/*
 * Puts Go processes in their own group of the attach list, shown with the Go icon and Go-specific
 * text, while ordering processes within it the same way the default group does.
 */
package com.selradex.dlv.attach;

import com.selradex.GoIcons;
import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.xdebugger.attach.XLocalAttachGroup;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class GoLocalAttachGroup implements XLocalAttachGroup {
  public static final GoLocalAttachGroup INSTANCE = new GoLocalAttachGroup();

  private GoLocalAttachGroup() {
  }

  @Override
  public int getOrder() {
    // Offset from the default group's order, so it follows any change there; a default of 0 would
    // give -10.
    return XLocalAttachGroup.DEFAULT.getOrder() - 10;
  }

  @NotNull
  @Override
  public String getGroupName() {
    return "Go";
  }

  @NotNull
  @Override
  public Icon getProcessIcon(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder) {
    return GoIcons.ICON;
  }

  @NotNull
  @Override
  public String getProcessDisplayText(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder) {
    // Pid 1 shows an install hint for gops instead of process details; otherwise the arguments are
    // shown, and the full command line only when the arguments string is empty.
    return info.getPid() == 1 ? "Install github.com/google/gops to attach to Go processes" :
           !info.getArgs().isEmpty() ? info.getArgs() :
           info.getCommandLine();
  }

  @Override
  public int compare(@NotNull Project project, @NotNull ProcessInfo a, @NotNull ProcessInfo b, @NotNull UserDataHolder dataHolder) {
    return XLocalAttachGroup.DEFAULT.compare(project, a, b, dataHolder);
  }
}
