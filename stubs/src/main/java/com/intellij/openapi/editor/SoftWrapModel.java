// Stand-in for the host platform: the soft wraps of an editor.
package com.intellij.openapi.editor;

public interface SoftWrapModel {
  boolean isSoftWrappingEnabled();
}
