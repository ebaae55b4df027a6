// Stand-in for the host platform: the indent of a block relative to its parent.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the platform's Indent, this stub offers no getContinuationIndent or getSpaceIndent
 * factory.
 */
public class Indent {
  public enum Type { NONE, NORMAL, CONTINUATION, SPACES, ABSOLUTE_NONE }

  private static final Indent NONE = new Indent(Type.NONE, 0);
  private static final Indent NORMAL = new Indent(Type.NORMAL, 0);
  private static final Indent CONTINUATION = new Indent(Type.CONTINUATION, 0);
  private static final Indent ABSOLUTE_NONE = new Indent(Type.ABSOLUTE_NONE, 0);

  private final Type myType;
  private final int mySpaces;

  protected Indent(@NotNull Type type, int spaces) {
    myType = type;
    mySpaces = spaces;
  }

  @NotNull
  public static Indent getNoneIndent() {
    return NONE;
  }

  @NotNull
  public static Indent getNormalIndent() {
    return NORMAL;
  }

  @NotNull
  public static Indent getAbsoluteNoneIndent() {
    return ABSOLUTE_NONE;
  }

  @NotNull
  public Type getType() {
    return myType;
  }

  public int getSpaces() {
    return mySpaces;
  }
}
