/*
 * Shared base for fixes that rewrite Go `if` statements, supplying helpers rather than a fix of
 * its own. It builds an `else` branch by parsing a synthetic `if`, reads a statement's block
 * contents, splices replacement elements in place of a target with reformatting, caret placement
 * and highlighting, and reports failures both to the log and as an editor hint. Subclasses combine
 * these, for example taking `blockStatements` of one branch and passing them to `replace`.
 */
package com.selradex.quickfix;

import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoSimplifyIfStatementQuickFixBase extends LocalQuickFixAndIntentionActionOnPsiElement {
  private static final Logger LOG = Logger.getInstance(GoSimplifyIfStatementQuickFixBase.class);

  protected GoSimplifyIfStatementQuickFixBase(@Nullable PsiElement element) {
    super(element);
  }

  @Nullable
  protected static GoElseStatement createElseStatement(@NotNull Project project, @NotNull List<GoStatement> statements) {
    // Statement texts are joined one per line; an empty list gives an empty else block.
    String elseBlock = StringUtil.join(statements, statement -> statement.getText(), "\n");
    // The `true` condition and empty then-block exist only so the factory can parse an `if`; just
    // its else part is kept. This may be null, a case callers report through
    // `handleElseCreationError`.
    return GoElementFactory.createIfStatement(project, "true", "", elseBlock).getElseStatement();
  }

  @NotNull
  protected static List<GoStatement> blockStatements(@NotNull GoStatement statement) {
    GoBlock block = statement.getBlock();
    // A statement without a block yields an empty list rather than null, so callers can iterate
    // unconditionally.
    return block != null ? block.getStatementList() : Collections.emptyList();
  }

  protected static void replace(@Nullable PsiElement targetParent,
                                @NotNull PsiElement target,
                                @NotNull List<? extends PsiElement> replacement,
                                @Nullable Project project,
                                @Nullable Editor editor) {
    // With no parent there is nowhere to insert, so the target is left untouched.
    if (targetParent == null) return;
    GoRefactoringUtil.withVerticalScrollingSaved(editor, () -> {
      // Each element goes before the same target, which keeps their order: inserting r1 then r2
      // gives r1, r2, target. `addBefore` returns the inserted element in the tree, so `results`
      // holds the live elements, not the inputs.
      List<PsiElement> results = ContainerUtil.map(replacement, r -> insertBefore(targetParent, target, r));
      results.forEach(r -> CodeEditUtil.markToReformat(r.getNode(), true));
      // The target is deleted only after all insertions, because it serves as their anchor.
      target.delete();
      PsiElement firstResult = ContainerUtil.getFirstItem(results);
      if (editor != null && firstResult != null) {
        // The caret lands at the start of the first inserted element; with an empty replacement
        // the target is simply removed and the caret stays put.
        editor.getCaretModel().moveToOffset(firstResult.getTextRange().getStartOffset());
      }
      GoRefactoringUtil.highlightSearchResults(project, editor, results);
    });
  }

  /**
   * Differs from `handleExtractionError` only in the logged message; the user sees the same hint,
   * and the context element is attached to the log entry.
   */
  protected static void handleElseCreationError(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement context) {
    LOG.error("Failed to create else statement", new Attachment[]{GoInspectionUtil.createAttachment(context)});
    CommonRefactoringUtil.showErrorHint(project, editor, "Failed to simplify 'if' statement", "", "");
  }

  protected static void handleExtractionError(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement context) {
    LOG.error("Failed to prepare code for extraction", new Attachment[]{GoInspectionUtil.createAttachment(context)});
    CommonRefactoringUtil.showErrorHint(project, editor, "Failed to simplify 'if' statement", "", "");
  }

  /**
   * `replace` has already returned when the parent is null, so the dereference here is reached
   * only with a non-null parent.
   */
  private static PsiElement insertBefore(@Nullable PsiElement targetParent, @NotNull PsiElement target, PsiElement element) {
    return targetParent.addBefore(element, target);
  }
}
