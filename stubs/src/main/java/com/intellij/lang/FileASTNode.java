// Stand-in for the host platform: the root node of a file.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public interface FileASTNode extends ASTNode {
  @NotNull
  CharSequence getText(boolean dummy);

  boolean isParsed();
}
