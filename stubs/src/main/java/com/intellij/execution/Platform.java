// Stand-in for the host: the operating-system family of a run target.
package com.intellij.execution;

public enum Platform {
  WINDOWS, UNIX;

  public static Platform current() {
    return System.getProperty("os.name", "").startsWith("Windows") ? WINDOWS : UNIX;
  }
}
