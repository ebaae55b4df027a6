/*
 * Flags Go build-constraint comments that sit after the package clause, that lack a blank line
 * before the package clause, or whose arguments are malformed, and offers two quick fixes. The
 * visitor's visitComment reports build-tag comments that start after the package clause, and any
 * other comment containing "+build". visitFile walks backward from the package clause over the
 * siblings before it. There it reports build-tag comments missing from the file's build flag
 * elements and checks the arguments of those that are listed. PlaceBeforePackageQuickFix recreates
 * a comment above the package clause and deletes the original, while GoAddNewLineQuickFix inserts
 * a blank-line separator.
 */
package com.selradex.inspections;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.util.GoBuildMatcher;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoBuildTagInspection extends GoInspectionBase {
  public static final String PLACE_BEFORE_PACKAGE_QUICK_FIX_NAME = "Place build tag before package";
  public static final String ADD_NEWLINE_QUICK_FIX_NAME = "Add missing newline";

  private static class PlaceBeforePackageQuickFix extends LocalQuickFixBase {
    private PlaceBeforePackageQuickFix() {
      super(PLACE_BEFORE_PACKAGE_QUICK_FIX_NAME);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      // The descriptor's element can be stale or replaced by the time the fix runs, so anything
      // other than a live comment is ignored.
      if (element == null || !element.isValid() || !(element instanceof PsiComment)) return;
      PsiFile psiFile = element.getContainingFile();
      if (!(psiFile instanceof GoFile)) return;
      GoPackageClause pkg = ((GoFile)psiFile).getPackage();
      if (pkg == null) return;
      // The new comment goes before this anchor, which lands it just after the nearest existing
      // build tag above the package, or at the first sibling if there is none.
      PsiElement anchor = findBuildTagAnchor(pkg);
      // The comment is rebuilt from its text with the leading "//" and surrounding whitespace
      // removed.
      String text = StringUtil.trimStart(element.getText(), "//").trim();
      PsiElement comment = GoElementFactory.createComment(project, text);
      PsiElement added = anchor.getParent().addBefore(comment, anchor);
      // Go only honours a build constraint followed by a blank line, so a separator is added after
      // the moved comment when none exists between anchor and package.
      if (!hasNewLineBetween(anchor, pkg)) {
        added.getParent().addAfter(GoElementFactory.createNewLine(project, 2), added);
      }
      // Tidies the line the comment leaves behind: a lone "\n" after it is deleted, and a longer
      // run starting with "\n" loses just that first newline.
      PsiElement next = element.getNextSibling();
      if (next instanceof PsiWhiteSpace) {
        String whiteSpaceText = next.getText();
        if ("\n".equals(whiteSpaceText)) {
          next.delete();
        }
        else if (whiteSpaceText.startsWith("\n")) {
          next.replace(PsiParserFacade.SERVICE.getInstance(project).createWhiteSpaceFromText(StringUtil.trimStart(next.getText(), "\n")));
        }
      }
      element.delete();
    }
    
    /**
     * Walks backward from the package clause and stops at the first build-tag comment. For "//
     * +build a\n\npackage p" the walk passes the "\n\n" whitespace, then hits the comment, so the
     * whitespace is returned.
     */
    @NotNull
    private static PsiElement findBuildTagAnchor(@NotNull GoPackageClause pkg) {
      PsiElement result = pkg;
      for (PsiElement prev = pkg; prev != null; prev = prev.getPrevSibling()) {
        if (prev instanceof PsiComment && isBuildTagComment(prev)) break;
        result = prev;
      }
      return result;
    }
    
    /**
     * Scans forward from begin, itself included, and is true as soon as any whitespace holds a
     * blank line. It is false once end is reached, or if end is never met among the siblings.
     */
    private static boolean hasNewLineBetween(@NotNull PsiElement begin, @NotNull PsiElement end) {
      for (PsiElement next = begin; next != null; next = next.getNextSibling()) {
        if (next instanceof PsiWhiteSpace && next.getText().contains("\n\n")) return true;
        if (next.equals(end)) return false;
      }
      return false;
    }
  }

  /**
   * Returns early if a blank line already follows the comment. Otherwise it skips further
   * build-tag comments and inserts the separator before the first other comment or the package
   * clause. For "// +build a\n// +build b\npackage p" it goes before the package clause, and if no
   * such anchor exists nothing is added.
   */
  private static class GoAddNewLineQuickFix extends LocalQuickFixBase {
    private GoAddNewLineQuickFix() {
      super(ADD_NEWLINE_QUICK_FIX_NAME);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      if (element == null || !element.isValid() || !(element instanceof PsiComment)) return;
      PsiElement anchor = element.getNextSibling();
      while (anchor != null) {
        if (anchor instanceof PsiWhiteSpace && anchor.getText().contains("\n\n")) {
          return;
        }
        if (((anchor instanceof PsiComment && !isBuildTagComment(anchor)) || anchor instanceof GoPackageClause)) {
          break;
        }
        anchor = anchor.getNextSibling();
      }
      if (anchor != null) {
        anchor.getParent().addBefore(GoElementFactory.createNewLine(project, 2), anchor);
      }
    }
  }

  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitComment(PsiComment comment) {
        super.visitComment(comment);
        if (isBuildTagComment(comment)) {
          GoPackageClause pkg = getPackage(comment);
          // A comment starting at an offset greater than the package clause's start lies after it
          // and is offered the move fix.
          if (pkg != null && startsAfter(pkg, comment)) {
            reportWrongLocation(comment, holder, new PlaceBeforePackageQuickFix());
          }
        } else if (comment.getText().contains("+build")) { // heuristic for a mistyped build tag 
          holder.registerProblem(comment, "Possible malformed +build comment #loc", ProblemHighlightType.WEAK_WARNING);
        }
      }

      @Override
      public void visitFile(PsiFile file) {
        super.visitFile(file);
        if (!(file instanceof GoFile)) return;
        GoPackageClause packageClause = ((GoFile)file).getPackage();
        if (packageClause == null) return;
        // Build-tag comments before the package but absent from this list are reported with the
        // newline fix, while listed ones get their arguments checked.
        List<PsiComment> buildFlagElements = ((GoFile)file).getBuildFlagElements();
        
        PsiElement element = packageClause.getPrevSibling();
        while (element != null) {
          if (element instanceof PsiComment && isBuildTagComment(element)) {
            if (!buildFlagElements.contains(element)) {
              reportWrongLocation((PsiComment)element, holder, new GoAddNewLineQuickFix());
            }
            else {
              checkArguments((PsiComment)element, holder);
            }
          }
          element = element.getPrevSibling();
        }
      }
    };
  }

  @Override
  protected boolean isEnabledOnFile(@NotNull GoFile file) {
    // In unit test mode the inspection runs on every Go file regardless of the base class's
    // checks.
    return ApplicationManager.getApplication().isUnitTestMode() || super.isEnabledOnFile(file);
  }

  private static boolean isBuildTagComment(@NotNull PsiElement o) {
    return o instanceof PsiComment && GoPsiUtil.isBuildTagComment(StringUtil.trimStart(o.getText(), "//"));
  }

  @Nullable
  private static GoPackageClause getPackage(@NotNull PsiComment comment) {
    PsiFile file = comment.getContainingFile();
    return file instanceof GoFile ? ((GoFile)file).getPackage() : null;
  }

  /**
   * True only when element2 starts strictly after element1; equal start offsets give false.
   */
  private static boolean startsAfter(@NotNull PsiElement element1, @NotNull PsiElement element2) {
    return element2.getTextRange().getStartOffset() > element1.getTextRange().getStartOffset();
  }

  private static void reportWrongLocation(@NotNull PsiComment comment, @NotNull ProblemsHolder holder, @NotNull LocalQuickFixBase quickFix) {
    holder.registerProblem(comment, "Build comment must appear before package clause and be followed by a blank line #loc",
                           ProblemHighlightType.WEAK_WARNING, quickFix);
  }

  /**
   * Strips "//", leading whitespace and "+build", then has GoBuildMatcher split the rest into tag
   * groups. For "// +build !!linux foo-bar", "!!linux" is a double negative and "foo-bar" fails at
   * the '-' (index 3). One leading '!' is ignored; letters, digits, '_' and '.' pass.
   */
  private static void checkArguments(@NotNull PsiComment buildTagComment, @NotNull ProblemsHolder holder) {
    String text = StringUtil.trimLeading(StringUtil.trimStart(buildTagComment.getText(), "//"));
    String argumentsText = StringUtil.trimLeading(StringUtil.trimStart(text, "+build"));
    GoBuildMatcher.processBuildTags(argumentsText, tags -> {
      for (String tag : tags) {
        if (tag.startsWith("!!")) {
          holder.registerProblem(buildTagComment, String.format("Invalid double negative in build constraint: %s #loc", tag));
        }
        else {
          String trimmed = StringUtil.trimStart(tag, "!");
          int error = StringUtil.findFirst(trimmed, ch -> !Character.isLetterOrDigit(ch) && ch != '_' && ch != '.');
          if (error >= 0) {
            holder.registerProblem(buildTagComment, String.format("Invalid non-alphanumeric build constraint: %s #loc", tag));
          }
        }
      }
      // Returning true lets GoBuildMatcher continue with the remaining groups.
      return true;
    });
    
  }
}
