// Stand-in for the host platform: special properties of a file.
package com.intellij.openapi.vfs;

public enum VFileProperty {
  HIDDEN, SPECIAL, SYMLINK
}
