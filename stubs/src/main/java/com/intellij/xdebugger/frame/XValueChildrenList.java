// Stand-in for the host platform: named values handed to a node of the debugger's views.
package com.intellij.xdebugger.frame;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class XValueChildrenList {
  private final List<XNamedValue> myValues = new ArrayList<>();

  public void add(@NotNull XNamedValue value) {
    myValues.add(value);
  }

  public int size() {
    return myValues.size();
  }

  @NotNull
  public XNamedValue getValue(int index) {
    return myValues.get(index);
  }
}
