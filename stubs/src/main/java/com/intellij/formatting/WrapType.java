// Stand-in for the host platform: the kinds of wrap.
package com.intellij.formatting;

public enum WrapType {
  ALWAYS, NORMAL, NONE, CHOP_DOWN_IF_LONG
}
