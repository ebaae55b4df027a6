// Stand-in for the host's regular-expression language plug-in: a plain parser (the pattern's tokens under the file node).
package org.intellij.lang.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.EnumSet;

public class RegExpParser implements PsiParser {
  public RegExpParser(@NotNull EnumSet<RegExpCapability> capabilities) {
  }

  @NotNull
  @Override
  public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    while (!builder.eof()) builder.advanceLexer();
    file.done(root);
    return builder.getTreeBuilt();
  }
}
