// Stand-in for the host platform: offers the calls of the current line to step into one of them.
package com.intellij.xdebugger.stepping;

public abstract class XSmartStepIntoHandler<V> {
}
