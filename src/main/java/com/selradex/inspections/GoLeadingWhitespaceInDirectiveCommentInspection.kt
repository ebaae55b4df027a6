/*
 * Warns about line comments that start a line and have only whitespace between the leading "//"
 * and a compiler directive keyword, and offers a quick fix that removes that whitespace. The
 * visitor filters comments, then tries each entry of GoConstants.COMPILER_FLAGS in order and stops
 * at the first one that registers a problem. The "line" and "export" keywords are reported only
 * when their arguments look valid; "export" also depends on the function declaration that follows
 * the comment. The fix does not recompute anything: it swaps the comment for one built from text
 * prepared when the problem was registered.
 */
package com.selradex.inspections

import com.selradex.GoConstants
import com.selradex.i18n.GoBundle
import com.selradex.inspections.core.GoInspectionBase
import com.selradex.inspections.core.GoInspectionMessageWithI18n
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoElementFactory
import com.intellij.codeInsight.hints.InlayHintsUtils
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace

class GoLeadingWhitespaceInDirectiveCommentInspection : GoInspectionBase() {
  /**
   * Problems go to the holder passed in; the session is not used.
   */
  override fun buildGoVisitor(holder: GoProblemsHolder, session: LocalInspectionToolSession): GoVisitor =
    object : GoVisitor() {
      override fun visitComment(comment: PsiComment) {
        super.visitComment(comment)

        // Only line comments qualify, so block comments are skipped.
        if (!comment.text.startsWith("//")) return
        // Comments that follow code on the same line are ignored.
        if (!InlayHintsUtils.isFirstInLine(comment)) return

        // `any` short-circuits, so each comment gets at most one warning; the Boolean result
        // itself is discarded.
        GoConstants.COMPILER_FLAGS.any { checkLeadingWhitespaceBeforeGoDirective(holder, comment, it) }
      }
    }

  private fun checkLeadingWhitespaceBeforeGoDirective(holder: GoProblemsHolder, comment: PsiComment, directive: String): Boolean {
    val commentText = comment.text
    // Only the first occurrence is examined; for "//  line a.go:1" and "line", directiveIndex is
    // 4.
    val directiveIndex = commentText.indexOf(directive, startIndex = 0)

    // The directive must be present and followed by whitespace or the end of the comment
    if (directiveIndex == -1 || directiveIndex + directive.length < commentText.length && !commentText[directiveIndex + directive.length].isWhitespace()) return false

    // A "line" directive needs exactly one argument containing a colon; otherwise nothing is
    // reported.
    if (directive == "line" && !isLineDirectiveArgumentValid(comment, directiveIndex)) {
      return false
    }
    if (directive == "export" && !isExportDirectiveArgumentValid(comment, directiveIndex)) {
      return false
    }

    // This is the text between "//" and the keyword; it must be non-empty and all whitespace, so
    // "//line" and "// foo line" both pass silently.
    val beforeGoEmbed = commentText.substring(2, directiveIndex)
    if (!beforeGoEmbed.isEmpty() && beforeGoEmbed.trim().isEmpty()) {
      // The highlight covers just the whitespace: for directiveIndex 4 it starts at offset 2 with
      // length 2.
      val whitespaceRange = TextRange.from(2, directiveIndex - 2)
      // 2 + directiveIndex - 2 is directiveIndex, so "//  line a.go:1" becomes "//line a.go:1".
      val commentWithLeadingSpaceRemoved = "//" + commentText.substring(2 + directiveIndex - 2)
      holder.registerProblem(comment,
                             GoInspectionMessageWithI18n.message("go.inspection.problem.leading.whitespace.in.directive.comment"),
                             ProblemHighlightType.WARNING,
                             whitespaceRange, RemoveLeadingWhitespaceBeforeGoEmbed(comment, commentWithLeadingSpaceRemoved))
      // Returning true ends the `any` loop in the visitor.
      return true
    }

    return false
  }

  private fun isLineDirectiveArgumentValid(comment: PsiComment, directiveIndex: Int): Boolean {
    val args = getDirectiveArguments(comment.text, directiveIndex, "line")
    // "a.go:10" passes; "foo" (no colon) and "a:1 b" (two arguments) fail.
    return args.size == 1 && args[0].contains(":")
  }

  private fun isExportDirectiveArgumentValid(comment: PsiComment, directiveIndex: Int): Boolean {
    val args = getDirectiveArguments(comment.text, directiveIndex, "export")

    if (args.size != 1) {
      return false
    }

    // The next item must be a function declaration,
    // and the directive must match the function name.
    val nextSibling = comment.nextSibling as? PsiWhiteSpace
    // Exactly one whitespace element must sit between the comment and the function; a blank-free
    // layout or another comment in between makes the directive invalid.
    val next = nextSibling?.nextSibling as? GoFunctionDeclaration
    // A missing function or identifier counts as invalid.
    val name = next?.identifier?.text ?: return false

    return name == args[0]
  }

  // Returns the directive arguments.
  // commentText is the comment text
  // directiveIndex is the index of the directive's first character
  // directive is the directive keyword ("line", "export", etc.)
  private fun getDirectiveArguments(commentText: String, directiveIndex: Int, directive: String): List<String> {
    // The remainder after the keyword is trimmed and split on whitespace runs; an empty remainder
    // yields one empty string, so size is 1 but the argument is "".
    return commentText.substring(directiveIndex + directive.length)
      .trim()
      .split("\\s+".toRegex())
  }

  /**
   * The comment becomes the fix's start element, and fixedCommentText is captured when the problem
   * is registered.
   */
  class RemoveLeadingWhitespaceBeforeGoEmbed(comment: PsiComment, private val fixedCommentText: String) :
    LocalQuickFixAndIntentionActionOnPsiElement(comment) {
    /**
     * Text and family name share one localized string from the companion.
     */
    override fun getText(): String = name()

    override fun getFamilyName(): String = name()

    override fun invoke(project: Project,
                        file: PsiFile,
                        editor: Editor?,
                        startElement: PsiElement,
                        endElement: PsiElement) {
      val newComment = GoElementFactory.createComment(project, fixedCommentText)
      // The whole comment element is replaced, not just the whitespace range.
      startElement.replace(newComment)
    }

    companion object {
      fun name() = GoBundle.message("go.fix.remove.leading.whitespace.go.directive")
    }
  }
}
