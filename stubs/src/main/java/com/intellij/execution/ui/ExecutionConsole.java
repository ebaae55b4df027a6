// Stand-in for the host platform: what a run shows in its tab.
package com.intellij.execution.ui;

public interface ExecutionConsole {
}
