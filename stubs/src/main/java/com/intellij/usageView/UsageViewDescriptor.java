// Stand-in for the host platform: what the usage view of a refactoring shows as its targets.
package com.intellij.usageView;

public interface UsageViewDescriptor {
}
