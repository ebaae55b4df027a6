package com.selradex.comments;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * A doc link "[Name]", "[Name1.Name2]", "[pkg.Name]", "[pkg.Name1.Name2]" or "[import/path.Name]",
 * optionally with a leading "*". Without a "/" the first name may be a package name or a name of the
 * comment's own package: that is up to the resolver.
 */
public class GoDocLinkToken extends GoCommentToken {
  @Nullable private final String myImportPath;
  @NotNull private final List<String> myNames;
  private final boolean myPointer;

  public GoDocLinkToken(@NotNull TextRange range, @Nullable String importPath, @NotNull List<String> names, boolean pointer) {
    super(GoCommentTokenType.DOC_LINK, range);
    myImportPath = importPath;
    myNames = names;
    myPointer = pointer;
  }

  /** The import path given before the names when it holds a "/" ("encoding/json"), else null. */
  @Nullable
  public String getImportPath() {
    return myImportPath;
  }

  /** The dot-separated names after the import path, or all of them when there is none. */
  @NotNull
  public List<String> getNames() {
    return myNames;
  }

  public boolean isPointer() {
    return myPointer;
  }
}
