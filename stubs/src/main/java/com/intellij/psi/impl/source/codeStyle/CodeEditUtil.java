// Stand-in for the host platform: edit helpers of the code style layer (marked nodes are reformatted by the postponed operations of PsiDocumentManager).
package com.intellij.psi.impl.source.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;

public final class CodeEditUtil {
  /** Set on nodes to be reformatted after the command (PsiDocumentManager.doPostponedOperationsAndUnblockDocument). */
  public static final Key<Boolean> REFORMAT_KEY = Key.create("stand-in.reformat");

  private CodeEditUtil() {
  }

  public static void markToReformat(@NotNull ASTNode node, boolean value) {
    node.putUserData(REFORMAT_KEY, value ? Boolean.TRUE : null);
  }

  public static boolean isMarkedToReformat(@NotNull ASTNode node) {
    return node.getUserData(REFORMAT_KEY) != null;
  }
}
