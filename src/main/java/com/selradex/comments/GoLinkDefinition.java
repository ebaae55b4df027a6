package com.selradex.comments;

import org.jetbrains.annotations.NotNull;

/** A link definition line "[Text]: URL" of a doc comment. */
public class GoLinkDefinition {
  @NotNull private final String myLinkText;
  @NotNull private final String myUrl;

  public GoLinkDefinition(@NotNull String linkText, @NotNull String url) {
    myLinkText = linkText;
    myUrl = url;
  }

  @NotNull
  public String getLinkText() {
    return myLinkText;
  }

  @NotNull
  public String getUrl() {
    return myUrl;
  }
}
