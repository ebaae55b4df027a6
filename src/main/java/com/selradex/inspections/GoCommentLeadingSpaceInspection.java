/*
 * Warns when a line comment's text follows "//" with no whitespace, but only when the file's Go
 * code-style setting for leading comment spaces is on. It offers a fix that replaces the comment
 * with one built from its text. Empty comments, comments already starting with whitespace,
 * file-level build tags and text that GoLineCommentBlock.canBeFormatted rejects are skipped.
 */
package com.selradex.inspections;

import com.selradex.GoParserDefinition;
import com.selradex.formatter.GoLineCommentBlock;
import com.selradex.formatter.settings.GoCodeStyleSettings;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.application.options.CodeStyle;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFixBase;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class GoCommentLeadingSpaceInspection extends GoInspectionBase {
  public static final String ADD_WHITESPACE_QUICK_FIX_NAME = "Add whitespace";

  private static class GoAddCommentLeadingSpaceQuickFix extends LocalQuickFixBase {

    protected GoAddCommentLeadingSpaceQuickFix() {
      super(ADD_WHITESPACE_QUICK_FIX_NAME);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getPsiElement();
      if (element == null || !element.isValid() || !(element instanceof PsiComment)) return;

      // For "//foo" the factory receives "foo", and its result replaces the whole comment element.
      String newText = StringUtil.trimStart(element.getText(), "//");
      PsiElement newComment = GoElementFactory.createComment(project, newText);
      element.replace(newComment);
    }
  }

  @Override
  @NotNull
  protected GoVisitor buildGoVisitor(final @NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor() {
      @Override
      public void visitComment(@NotNull PsiComment o) {
        super.visitComment(o);
        // Block comments are never checked, only line comments.
        if (o.getTokenType() != GoParserDefinition.LINE_COMMENT) return;

        // The setting is read from the code style of the comment's own file, so the check can
        // differ between files.
        if (!CodeStyle.getCustomSettings(o.getContainingFile(), GoCodeStyleSettings.class).ADD_LEADING_SPACE_TO_COMMENTS) return;
          
        String commentText = StringUtil.trimStart(o.getText(), "//");
        // "//" yields empty text and "// x" starts with a space; both are left alone, as is a
        // build tag, since adding a space would change how it is read.
        if (commentText.isEmpty() || Character.isWhitespace(commentText.charAt(0)) || isBuildTagComment(o, commentText)) return;
        if (GoLineCommentBlock.canBeFormatted(commentText)) {
          holder.registerProblem(o, "Comment should start with whitespace", ProblemHighlightType.WEAK_WARNING,
                                 new GoAddCommentLeadingSpaceQuickFix());
        }
      }
    };
  }

  /**
   * A comment counts as a build tag here only when its parent is the file itself, so tag-like text
   * inside nested code is not exempted.
   */
  private static boolean isBuildTagComment(@NotNull PsiComment o, @NotNull String commentText) {
    return o.getParent() instanceof PsiFile && GoPsiUtil.isBuildTagComment(commentText);
  }
}
