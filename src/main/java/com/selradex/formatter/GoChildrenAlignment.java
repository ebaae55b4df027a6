/*
 * Computes shared formatter alignments so that consecutive single-line specs, fields and elements
 * line up their types, values, tags and '=' signs, and so that runs of trailing comments line up.
 * buildChildrenAlignmentMap walks the children of an eligible parent and carries two alignment
 * objects across them. It starts a fresh alignment whenever a blank line or a multiline sibling
 * breaks the run, so each run shares one column. Each qualifying child gets a GoChildrenAlignment,
 * whose getAlignment later hands the right alignment to that child's own parts.
 * buildCommentAlignmentMap groups end-of-line comments in the same way.
 */
package com.selradex.formatter;

import com.selradex.GoTypes;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoLiteralValue;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoTag;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoValue;
import com.selradex.psi.GoVarOrConstSpec;
import com.intellij.formatting.Alignment;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoChildrenAlignment {
  /**
   * When a trailing comment's predecessor directly follows one of these opening tokens, the next
   * comment starts a new alignment group.
   */
  private static final TokenSet LEFT_BRACES_TOKEN_SET = TokenSet.create(GoTypes.LBRACE, GoTypes.LBRACK, GoTypes.LPAREN);

  /**
   * Shared by values, types and blocks within one run of siblings.
   */
  private final Alignment myFirst;
  /**
   * Shared by tags and '=' signs within one run of siblings.
   */
  private final Alignment mySecond;

  private GoChildrenAlignment(@Nullable Alignment first, @Nullable Alignment second) {
    myFirst = first;
    mySecond = second;
  }

  /**
   * Returns the first alignment for values, types and blocks,
   * the second one for tags and assign (=) signs.
   */
  @Nullable
  public Alignment getAlignment(@NotNull PsiElement e) {
    if (e instanceof GoValue || e instanceof GoType || e instanceof GoBlock) return myFirst;
    if (e instanceof GoTag) return mySecond;
    // Any other element gets no alignment, and that includes an element without an AST node.
    ASTNode node = e.getNode();
    IElementType type = node == null ? null : node.getElementType();
    return type == GoTypes.ASSIGN ? mySecond : null;
  }

  @Nullable
  public Alignment getAlignmentForVoidTypeBlockInSpec() {
    return myFirst;
  }

  @NotNull
  public static Map<PsiElement, Alignment> buildCommentAlignmentMap(
    @NotNull PsiElement element, 
    @NotNull GoFormattingRules formattingRules
  ) {
    PsiComment[] comments = PsiTreeUtil.getChildrenOfType(element, PsiComment.class);
    // Elements with no direct comment children get an empty map rather than null.
    if (comments == null || comments.length == 0) return Collections.emptyMap();
    Map<PsiElement, Alignment> result = ContainerUtil.newHashMap();
    Alignment alignment = null;
    for (PsiComment c : comments) {
      PsiComment prev = PsiTreeUtil.getPrevSiblingOfType(c, PsiComment.class);
      // Comments that begin their line are left out. Only trailing comments after code are
      // aligned.
      if (!GoFormatterUtil.isFirstElementOnLine(c)) {
        // A new group starts when the previous comment stands on its own line, is more than one
        // newline away or absent, follows an opening bracket, or spans several lines. Otherwise
        // the current alignment is reused.
        if (GoFormatterUtil.isFirstElementOnLine(prev) || separatedWithFewLines(prev, c) ||
            isAfterBracket(prev) || GoFormatterUtil.isMultiline(prev, formattingRules)) {
          alignment = Alignment.createAlignment(true);
        }
        result.put(c, alignment);
      }
    }
    return result;
  }

  @NotNull
  public static Map<PsiElement, GoChildrenAlignment> buildChildrenAlignmentMap(@NotNull PsiElement e,
                                                                               @NotNull GoFormattingRules formattingRules) {
    // Parents that are not eligible, such as function declarations, get no child alignments at
    // all.
    if (!needAlignmentForGrandChildren(e)) return Collections.emptyMap();
    Map<PsiElement, GoChildrenAlignment> result = ContainerUtil.newHashMap();
    Alignment first = null;
    Alignment second = null;
    for (PsiElement c : e.getChildren()) {
      if (!needAlignmentForChildren(c)) continue;
      // The previous eligible sibling is treated as absent when it spans several lines, so a
      // multiline sibling ends the current run.
      PsiElement prev = findAppropriateSibling(c, formattingRules);
      boolean separatedWithFewLines = separatedWithFewLines(prev, c);
      // For example, two newlines between siblings means a blank line, which starts a new
      // value/type group. One newline keeps the group.
      if (separatedWithFewLines) {
        first = Alignment.createAlignment(true);
      }
      // The '=' group is also reset after a var/const spec without '=', so assign signs do not
      // align across that spec.
      if (separatedWithFewLines || varOrConstWithoutAssign(prev)) {
        second = Alignment.createAlignment(true);
      }
      // Multiline children other than var/const specs continuing a run get no entry in the map.
      ContainerUtil.putIfNotNull(c, calcChildrenAlignment(first, second, c, formattingRules, separatedWithFewLines), result);
    }
    return result;
  }

  @Nullable
  private static PsiElement findAppropriateSibling(@Nullable final PsiElement c,
                                                   @NotNull final GoFormattingRules formattingRules) {
    PsiElement p = getPrevSibling(c, GoChildrenAlignment::needAlignmentForChildren);
    return GoFormatterUtil.isMultiline(p, formattingRules) ? null : p;
  }

  @Nullable
  private static GoChildrenAlignment calcChildrenAlignment(@Nullable Alignment first,
                                                           @Nullable Alignment second,
                                                           @NotNull PsiElement c,
                                                           @NotNull GoFormattingRules formattingRules,
                                                           boolean separatedWithFewLines) {
    if (!GoFormatterUtil.isMultiline(c, formattingRules)) {
      return new GoChildrenAlignment(first, second);
    }
    // A multiline var/const spec inside a run keeps the type alignment. It drops the '=' alignment
    // when its own type spans several lines.
    if (!separatedWithFewLines && c instanceof GoVarOrConstSpec) {
      Alignment assignAlignment = GoFormatterUtil.isMultiline(((GoVarOrConstSpec)c).getType(), formattingRules) ? null : second;
      return new GoChildrenAlignment(first, assignAlignment);
    }

    return null;
  }

  @Nullable
  private static PsiElement getPrevSibling(@Nullable PsiElement sibling, @NotNull Condition<PsiElement> condition) {
    // A null start has no siblings to search, so the result is null.
    if (sibling == null) return null;
    for (PsiElement child = sibling.getPrevSibling(); child != null; child = child.getPrevSibling()) {
      if (condition.value(child)) {
        return child;
      }
    }
    return null;
  }

  private static boolean varOrConstWithoutAssign(@Nullable PsiElement e) {
    return e instanceof GoVarOrConstSpec && ((GoVarOrConstSpec)e).getAssign() == null;
  }

  private static boolean separatedWithFewLines(@Nullable PsiElement prevChild, @NotNull PsiElement child) {
    // A missing previous child counts as separated, which forces a fresh alignment for the first
    // child of a run.
    return prevChild == null || GoFormatterUtil.countNewLinesBetween(prevChild, child) > 1;
  }

  private static boolean isAfterBracket(@NotNull PsiElement element) {
    ASTNode prev = FormatterUtil.getPreviousNonWhitespaceLeaf(element.getNode());
    return prev != null && LEFT_BRACES_TOKEN_SET.contains(prev.getElementType());
  }

  private static boolean needAlignmentForGrandChildren(@NotNull PsiElement e) {
    // A literal value qualifies only when a line break follows its '{', as in a
    // one-element-per-line composite literal. "T{a: 1}" gets no alignment.
    if (e instanceof GoLiteralValue) {
      PsiElement lbrace = ((GoLiteralValue)e).getLbrace();
      ASTNode nextLeaf = lbrace != null ? FormatterUtil.getNextNonWhitespaceSibling(lbrace.getNode()) : null;
      return lbrace != null && nextLeaf != null && GoFormatterUtil.countNewLinesBetween(lbrace, nextLeaf.getPsi()) > 0;
    }
    return e instanceof GoTopLevelDeclaration && !(e instanceof GoFunctionOrMethodDeclaration) ||
           e instanceof GoFile ||
           e instanceof GoStructType;
  }

  /**
   * Other children are skipped and do not break or join alignment runs.
   */
  private static boolean needAlignmentForChildren(@NotNull PsiElement e) {
    return e instanceof GoVarOrConstSpec ||
           e instanceof GoFunctionOrMethodDeclaration ||
           e instanceof GoFieldDeclaration ||
           e instanceof GoElement;
  }
}
