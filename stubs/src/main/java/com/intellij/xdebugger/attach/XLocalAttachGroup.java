// Stand-in for the host platform: a group of processes in the Attach to Process list: its order, name, and how a process shows.
package com.intellij.xdebugger.attach;

import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public interface XLocalAttachGroup {
  /** The group of processes that no provider groups: by executable name, ordered by pid. */
  XLocalAttachGroup DEFAULT = new XLocalAttachGroup() {
    @Override
    public int getOrder() {
      return 0;
    }

    @NotNull
    @Override
    public String getGroupName() {
      return "";
    }

    @NotNull
    @Override
    public Icon getProcessIcon(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder) {
      return IconLoader.getIcon("/nodes/process.svg", XLocalAttachGroup.class);
    }

    @NotNull
    @Override
    public String getProcessDisplayText(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder) {
      return info.getExecutableDisplayName();
    }

    @Override
    public int compare(@NotNull Project project, @NotNull ProcessInfo a, @NotNull ProcessInfo b, @NotNull UserDataHolder dataHolder) {
      return Integer.compare(a.getPid(), b.getPid());
    }
  };

  int getOrder();

  @NotNull
  String getGroupName();

  @NotNull
  Icon getProcessIcon(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder);

  @NotNull
  String getProcessDisplayText(@NotNull Project project, @NotNull ProcessInfo info, @NotNull UserDataHolder dataHolder);

  int compare(@NotNull Project project, @NotNull ProcessInfo a, @NotNull ProcessInfo b, @NotNull UserDataHolder dataHolder);
}
