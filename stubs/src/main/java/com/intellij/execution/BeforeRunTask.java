// Stand-in for the host: a task run before a configuration (Make, ...), switched on or off.
package com.intellij.execution;

public abstract class BeforeRunTask<T extends BeforeRunTask<?>> {
  private boolean myEnabled;

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }
}
