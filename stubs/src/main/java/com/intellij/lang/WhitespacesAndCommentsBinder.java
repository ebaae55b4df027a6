// Stand-in for the host platform: decides how many edge whitespace/comment tokens a node takes.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface WhitespacesAndCommentsBinder {
  /** Returns the index in tokens where the node edge goes (0 = before all, tokens.size() = after all). */
  int getEdgePosition(@NotNull List<? extends IElementType> tokens, boolean atStreamEdge, @NotNull TokenTextGetter getter);

  interface TokenTextGetter {
    @NotNull
    CharSequence get(int i);
  }
}
