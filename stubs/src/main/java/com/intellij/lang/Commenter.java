// Stand-in for the host platform: the comment markers of a language, from the lang.commenter extension.
package com.intellij.lang;

import org.jetbrains.annotations.Nullable;

public interface Commenter {
  @Nullable
  String getLineCommentPrefix();

  @Nullable
  String getBlockCommentPrefix();

  @Nullable
  String getBlockCommentSuffix();

  @Nullable
  String getCommentedBlockCommentPrefix();

  @Nullable
  String getCommentedBlockCommentSuffix();
}
