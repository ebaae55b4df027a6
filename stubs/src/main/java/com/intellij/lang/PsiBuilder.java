// Stand-in for the host platform: feeds tokens to a parser and records the nodes it marks.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A subset of the platform's PsiBuilder, which also has remapCurrentToken, setDebugMode and
 * getOriginalText.
 */
public interface PsiBuilder extends UserDataHolder {
  Project getProject();

  void advanceLexer();

  @Nullable
  IElementType getTokenType();

  @Nullable
  IElementType lookAhead(int steps);

  @Nullable
  String getTokenText();

  int getCurrentOffset();

  @NotNull
  Marker mark();

  void error(@NotNull String messageText);

  boolean eof();

  @NotNull
  ASTNode getTreeBuilt();

  interface Marker {
    @NotNull
    Marker precede();

    void drop();

    void rollbackTo();

    void done(@NotNull IElementType type);

    void error(@NotNull String message);

    @Nullable
    IElementType getTokenType();

    int getStartOffset();

    int getEndOffset();
  }
}
