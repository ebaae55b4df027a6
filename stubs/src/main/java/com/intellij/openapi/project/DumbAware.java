// Stand-in for the host platform: marks something that works while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}
