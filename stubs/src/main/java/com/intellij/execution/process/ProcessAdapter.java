// Stand-in for the host platform: a process listener doing nothing, to override selectively.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
}
