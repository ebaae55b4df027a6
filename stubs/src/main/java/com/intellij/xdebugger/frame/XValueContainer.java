// Stand-in for the host platform: something whose children the debugger's views show (a frame's variables, a value's fields).
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.NotNull;

public abstract class XValueContainer {
  /** Hands the children to the node; none by default. */
  public void computeChildren(@NotNull XCompositeNode node) {
    node.addChildren(new XValueChildrenList(), true);
  }
}
