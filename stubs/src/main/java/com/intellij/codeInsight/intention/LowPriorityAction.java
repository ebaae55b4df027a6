// Stand-in for the host platform: marks an action shown last among the fixes.
package com.intellij.codeInsight.intention;

public interface LowPriorityAction {
}
