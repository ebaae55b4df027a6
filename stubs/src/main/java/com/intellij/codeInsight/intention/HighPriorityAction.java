// Stand-in for the host platform: marks an action shown first among the fixes.
package com.intellij.codeInsight.intention;

public interface HighPriorityAction {
}
