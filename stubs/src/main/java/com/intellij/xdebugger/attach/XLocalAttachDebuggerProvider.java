// Stand-in for the host platform: gives the debuggers that may attach to a local process (xdebugger.localAttachDebuggerProvider).
package com.intellij.xdebugger.attach;

import com.intellij.execution.process.ProcessInfo;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface XLocalAttachDebuggerProvider {
  ExtensionPointName<XLocalAttachDebuggerProvider> EP = ExtensionPointName.create("com.intellij.xdebugger.localAttachDebuggerProvider");

  @NotNull
  List<XLocalAttachDebugger> getAvailableDebuggers(@NotNull Project project, @NotNull ProcessInfo processInfo,
                                                   @NotNull UserDataHolder contextHolder);

  @NotNull
  default XLocalAttachGroup getAttachGroup() {
    return XLocalAttachGroup.DEFAULT;
  }
}
