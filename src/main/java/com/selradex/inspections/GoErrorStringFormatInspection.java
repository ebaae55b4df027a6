/*
 * Flags the first argument of an error-constructing call when its constant string starts with a
 * capitalized word or ends in punctuation. The visitor accepts a call whose name is a key of
 * ERROR_RECEIVERS and which resolves to a function declaration in one of the mapped SDK packages.
 * It then reads the argument's constant value and applies the two text checks, reporting a weak
 * warning on the argument.
 */
package com.selradex.inspections;

import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.util.Value;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GoErrorStringFormatInspection extends GoInspectionBase {
  /**
   * Keys are the accepted call names. The values are checked as one set of packages, so a name is
   * not matched against its own package.
   */
  private static final Map<String, String> ERROR_RECEIVERS = ContainerUtil.newHashMap(Pair.pair("Errorf", "fmt"), Pair.pair("New", "errors"));
  private static final String PUNCTUATION_MARKS = ".,!?:;-";

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitCallExpr(@NotNull GoCallExpr o) {
        super.visitCallExpr(o);
        if (isErrorStringReceiver(o)) {
          checkErrorStringArgument(o);
        }
      }

      private boolean isErrorStringReceiver(@NotNull GoCallExpr call) {
        GoReferenceExpression reference = GoPsiUtil.getCallReference(call);
        String calledName = reference != null ? reference.getIdentifier().getText() : null;
        if (!ERROR_RECEIVERS.containsKey(calledName)) return false;
        PsiElement resolve = reference != null ? reference.resolve() : null;
        if (!(resolve instanceof GoFunctionDeclaration)) return false;
        return ERROR_RECEIVERS.values().stream().anyMatch(packageName -> GoInspectionUtil.isInSdkPackage(resolve, packageName));
      }

      private void checkErrorStringArgument(@NotNull GoCallExpr call) {
        List<GoExpression> args = call.getArgumentList().getExpressionList();
        GoExpression firstArg = ContainerUtil.getFirstItem(args);
        if (firstArg == null) return;
        // Only string-typed first arguments with a computed constant value are checked.
        if (!GoTypeUtil.isString(firstArg.getGoType(null))) return;
        Value value = firstArg.getValue();
        String stringValue = value != null ? value.getString() : null;
        if (stringValue == null || stringValue.isEmpty()) return;
        // Requires words separated by single spaces, with no leading or trailing whitespace:
        // "Failed to open" passes on, while "a  b", " a" or text with a newline is skipped.
        if (!stringValue.matches("(\\S+)( \\S+)*")) return;
        String firstWord = stringValue.split("\\s", 2)[0];
        if (isCapitalized(firstWord) || endsWithPunctuation(stringValue)) {
          String message = "Error string should not be capitalized or end with punctuation";
          holder.registerProblem(firstArg, message, ProblemHighlightType.WEAK_WARNING);
        }
      }

      private boolean isCapitalized(@NotNull String word) {
        // A word counts as capitalized only if it has two or more characters, starts upper case
        // and has no other upper-case letter. So "Failed" is flagged, while "A" and "HTTP" are
        // not.
        if (word.length() < 2) return false;
        if (!Character.isUpperCase(word.charAt(0))) return false;
        for (int i = 1; i < word.length(); i++) {
          if (Character.isUpperCase(word.charAt(i))) return false;
        }
        return true;
      }

      private boolean endsWithPunctuation(@NotNull String text) {
        // Strings shorter than two characters are never flagged, so a lone "." passes, while
        // "failed." is reported.
        if (text.length() < 2) return false;
        char lastChar = text.charAt(text.length() - 1);
        return StringUtil.containsChar(PUNCTUATION_MARKS, lastChar);
      }
    };
  }
}
