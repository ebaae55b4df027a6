// Stand-in for the host platform: the popup in which the user picks one of the expressions at the caret.
package com.intellij.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.function.Function;

public final class IntroduceTargetChooser {
  private IntroduceTargetChooser() {
  }

  /**
   * Lists the targets (on System.err, one a line, as the popup shows them) and passes on the one the
   * user picks: the target whose text is the system property chooser.pick, else the first.
   */
  public static <T extends PsiElement> void showChooser(@NotNull Editor editor, @NotNull List<? extends T> expressions,
                                                        @NotNull Pass<? super T> callback, @NotNull Function<? super T, String> renderer) {
    if (expressions.isEmpty()) return;
    String pick = System.getProperty("chooser.pick");
    T chosen = null;
    for (T expression : expressions) {
      String text = renderer.apply(expression);
      System.err.println("target: " + text);
      if (chosen == null && text.equals(pick)) chosen = expression;
    }
    if (chosen == null) chosen = expressions.get(0);
    callback.pass(chosen);
  }
}
