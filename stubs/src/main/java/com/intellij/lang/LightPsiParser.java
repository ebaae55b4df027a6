// Stand-in for the host platform: a parser that only feeds the builder.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public interface LightPsiParser {
  void parseLight(IElementType root, PsiBuilder builder);
}
