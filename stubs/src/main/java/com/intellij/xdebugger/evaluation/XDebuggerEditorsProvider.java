// Stand-in for the host platform: makes the editors a debugger's expressions are typed in (the stand-in host has none).
package com.intellij.xdebugger.evaluation;

public abstract class XDebuggerEditorsProvider {
}
