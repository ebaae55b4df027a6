/*
 * Flags Go variable and constant definitions whose type resolves to the SDK's time.Duration,
 * directly or through a pointer, and whose name ends with one of the listed unit suffixes. The
 * visitor tests the cheap string suffix first and only then resolves the type. A name made up only
 * of the suffix gets a plain rename fix; any other name gets a fix that strips the suffix through
 * a PSI-tree rename.
 */
package com.selradex.inspections;

import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.quickfix.GoRenameQuickFix;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import java.util.Arrays;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoUnitSpecificDurationSuffixInspection extends GoInspectionBase {
  /**
   * Matching is case-sensitive and follows array order, so "timeoutMsec" matches only "Msec" (its
   * "sec" is lowercase), and "pollMs" matches "Ms", not "MS".
   */
  private static final String[] timeSuffixes = {
    "Sec", "Secs", "Seconds", "Msec", "Msecs", "Milli", "Millis", "Milliseconds", "Usec", "Usecs", "Microseconds", "MS", "Ms"
  };

  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitVarOrConstDefinition(@NotNull GoVarOrConstDefinition o) {
        super.visitVarOrConstDefinition(o);
        String name = o.getName();
        String suffix = getUnitSpecificSuffix(name);
        // A null name yields a null suffix, so nameless definitions return here before any type
        // resolution.
        if (suffix == null || !isBuiltinDuration(o.getGoType(null))) return;
        // A definition named exactly "Ms" would become an empty name if the suffix were dropped,
        // so it gets a generic rename instead.
        LocalQuickFix quickFix = name.equals(suffix) ? new GoRenameQuickFix(o) : new DropSuffixQuickFix(o, suffix);
        holder.registerProblem(o, String.format("Unit-specific suffix '%s'", suffix), ProblemHighlightType.WEAK_WARNING, quickFix);
      }
    };
    return visitor;
  }

  /**
   * Requires the resolved type to be named Duration and to live in the SDK's "time" package, so a
   * user type called Duration elsewhere is not flagged; unwrapping lets *time.Duration count too.
   */
  private static boolean isBuiltinDuration(@Nullable GoType type) {
    type = GoPsiImplUtil.unwrapPointerIfNeeded(type);
    PsiElement resolve = type != null ? type.resolve() : null;
    String name = resolve instanceof PsiNamedElement ? ((PsiNamedElement)resolve).getName() : null;
    return "Duration".equals(name) && GoInspectionUtil.isInSdkPackage(resolve, "time");
  }

  @Nullable
  private static String getUnitSpecificSuffix(@Nullable String name) {
    if (name == null) return null;
    // Returns the first suffix in array order that the name ends with, e.g. "timeoutSecs" gives
    // "Secs", or null when none match.
    return Arrays.stream(timeSuffixes).filter(name::endsWith).findFirst().orElse(null);
  }

  private static class DropSuffixQuickFix extends LocalQuickFixOnPsiElement {
    private final String mySuffix;
    private final String myText;

    public DropSuffixQuickFix(@NotNull PsiElement element, @NotNull String suffix) {
      super(element);
      mySuffix = suffix;
      myText = String.format("Drop unit-specific suffix '%s'", mySuffix);
    }

    @Override
    public void invoke(@NotNull Project project,
                       @NotNull PsiFile file,
                       @NotNull PsiElement startElement,
                       @NotNull PsiElement endElement) {
      // The PSI may have changed since the warning was shown, so the element and its suffix are
      // checked again before renaming.
      if (!startElement.isValid() || !(startElement instanceof GoVarOrConstDefinition)) return;
      GoNamedElement element = (GoVarOrConstDefinition)startElement;
      String name = element.getName();
      if (name == null || !name.endsWith(mySuffix)) return;
      // Cuts at the last occurrence of the suffix, which is the trailing one: "pollMsMs" with
      // suffix "Ms" becomes "pollMs", and "timeoutSecs" becomes "timeout".
      GoRefactoringUtil.renameInPsiTree(element, StringUtil.substringBeforeLast(name, mySuffix));
    }

    @NotNull
    @Override
    public String getText() {
      return myText;
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
      return "Drop unit-specific suffix";
    }
  }
}
