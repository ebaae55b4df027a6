// Stand-in for the host platform: thread checks (the stand-in host runs commands on one thread and checks nothing).
package com.intellij.util.concurrency;

public final class ThreadingAssertions {
  private ThreadingAssertions() {
  }

  public static void assertEventDispatchThread() {
  }
}
