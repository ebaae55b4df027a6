// Stand-in for the host platform: marks an inspection whose fixes run in code cleanup.
package com.intellij.codeInspection;

public interface CleanupLocalInspectionTool {
}
