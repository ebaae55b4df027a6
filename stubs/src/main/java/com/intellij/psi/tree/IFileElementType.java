// Stand-in for the host platform: the element type of a file's root node.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IFileElementType extends ILazyParseableElementType {
  public IFileElementType(@Nullable Language language) {
    super("FILE", language);
  }

  public IFileElementType(@NotNull String debugName, @Nullable Language language) {
    super(debugName, language);
  }

  public IFileElementType(@NotNull String debugName, @Nullable Language language, boolean register) {
    super(debugName, language, register);
  }

  @Nullable
  @Override
  public ASTNode createNode(CharSequence text) {
    return new com.intellij.psi.impl.source.tree.FileElement(this, text);
  }
}
