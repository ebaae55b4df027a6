/*
 * Binds a TEXT_LINK token's range in its line to the comment's definition of that text, through
 * which the URL is reached.
 */
package com.selradex.comments;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

/** "[Text]" with the comment's definition of that text. */
public class GoTextLinkToken extends GoCommentToken {
  @NotNull private final GoLinkDefinition myLinkDefinition;

  public GoTextLinkToken(@NotNull TextRange range, @NotNull GoLinkDefinition linkDefinition) {
    // The kind is fixed here, so callers give only the range and definition.
    super(GoCommentTokenType.TEXT_LINK, range);
    myLinkDefinition = linkDefinition;
  }

  @NotNull
  public GoLinkDefinition getLinkDefinition() {
    return myLinkDefinition;
  }
}
