package com.selradex;

import com.selradex.formatter.settings.GoCodeStyleSettings;
import com.intellij.application.options.CodeStyle;
import com.intellij.codeInsight.generation.SelfManagingCommenter;
import com.intellij.codeInsight.generation.SelfManagingCommenterUtil;
import com.intellij.lang.CodeDocumentationAwareCommenter;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.text.CharArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCommenter implements CodeDocumentationAwareCommenter, SelfManagingCommenter<GoCommenterDataHolder> {
  /**
   * These delimiters are used both to detect comments and to insert them. Only commentLine adds
   * the optional space, through getLineCommentPrefix(data).
   */
  private static String LINE_COMMENT_PREFIX = "//";
  private static String BLOCK_COMMENT_PREFIX = "/*";
  private static String BLOCK_COMMENT_SUFFIX = "*/";

  @Nullable
  @Override
  public String getLineCommentPrefix() {
    return LINE_COMMENT_PREFIX;
  }

  @Nullable
  @Override
  public String getBlockCommentPrefix() {
    return BLOCK_COMMENT_PREFIX;
  }

  @Nullable
  @Override
  public String getBlockCommentSuffix() {
    return BLOCK_COMMENT_SUFFIX;
  }

  @Nullable
  @Override
  public String getCommentedBlockCommentPrefix() {
    // Returning null here and in the suffix method gives no replacement text for block delimiters
    // already inside a selection being block-commented.
    return null;
  }

  @Nullable
  @Override
  public String getCommentedBlockCommentSuffix() {
    return null;
  }

  @Nullable
  @Override
  public IElementType getLineCommentTokenType() {
    return GoParserDefinition.LINE_COMMENT;
  }

  @Nullable
  @Override
  public IElementType getBlockCommentTokenType() {
    return GoParserDefinition.MULTILINE_COMMENT;
  }

  @Nullable
  @Override
  public IElementType getDocumentationCommentTokenType() {
    // With no documentation token or delimiters, and isDocumentationComment always false, every Go
    // comment is handled as a plain line or block comment.
    return null;
  }

  @Nullable
  @Override
  public String getDocumentationCommentPrefix() {
    return null;
  }

  @Nullable
  @Override
  public String getDocumentationCommentLinePrefix() {
    return null;
  }

  @Nullable
  @Override
  public String getDocumentationCommentSuffix() {
    return null;
  }

  @Override
  public boolean isDocumentationComment(PsiComment comment) {
    return false;
  }

  @Nullable
  @Override
  public GoCommenterDataHolder createLineCommentingState(int startLine, int endLine,
                                                         @NotNull Document document, @NotNull PsiFile file) {
    // The line range and document are ignored. Only the file is kept, so that commentLine can
    // later look up that file's code style.
    return new GoCommenterDataHolder(file);
  }

  @Nullable
  @Override
  public GoCommenterDataHolder createBlockCommentingState(int selectionStart, int selectionEnd,
                                                          @NotNull Document document, @NotNull PsiFile file) {
    return new GoCommenterDataHolder(file);
  }

  @Override
  public void commentLine(int line, int offset, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    // The inserted prefix depends on the file's settings. With ADD_LEADING_SPACE_TO_COMMENTS on,
    // "x := 1" at offset becomes "// x := 1"; with it off, it becomes "//x := 1".
    document.insertString(offset, getLineCommentPrefix(data));
  }

  @Override
  public void uncommentLine(int line, int offset, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    // When "//" does not start exactly at offset, the line is left untouched.
    if (CharArrayUtil.regionMatches(document.getCharsSequence(), offset, LINE_COMMENT_PREFIX)) {
      // A single following space is removed as well. "// x" loses three characters and leaves "x",
      // "//x" loses two, and "//  x" leaves " x".
      boolean spaceAfterCommentPrefix = CharArrayUtil.regionMatches(document.getCharsSequence(), offset + LINE_COMMENT_PREFIX.length(), " ");
      document.deleteString(offset, offset + LINE_COMMENT_PREFIX.length() + (spaceAfterCommentPrefix ? 1 : 0));
    }
  }

  @Override
  public boolean isLineCommented(int line, int offset, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    return CharArrayUtil.regionMatches(document.getCharsSequence(), offset, LINE_COMMENT_PREFIX);
  }

  @Nullable
  @Override
  public String getCommentPrefix(int line, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    // Unlike commentLine, this returns the bare "//" with no settings-dependent space.
    return getLineCommentPrefix();
  }

  @Nullable
  @Override
  public TextRange getBlockCommentRange(int selectionStart, int selectionEnd,
                                        @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    return SelfManagingCommenterUtil.getBlockCommentRange(selectionStart, selectionEnd,
                                                          document, BLOCK_COMMENT_PREFIX, BLOCK_COMMENT_SUFFIX);
  }

  @Nullable
  @Override
  public String getBlockCommentPrefix(int selectionStart, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    return getBlockCommentPrefix();
  }

  @Nullable
  @Override
  public String getBlockCommentSuffix(int selectionEnd, @NotNull Document document, @NotNull GoCommenterDataHolder data) {
    return getBlockCommentSuffix();
  }

  @Override
  public void uncommentBlockComment(int startOffset, int endOffset, Document document, GoCommenterDataHolder data) {
    SelfManagingCommenterUtil.uncommentBlockComment(startOffset, endOffset,
                                                    document, BLOCK_COMMENT_PREFIX, BLOCK_COMMENT_SUFFIX);
  }

  @NotNull
  @Override
  public TextRange insertBlockComment(int startOffset, int endOffset, Document document, GoCommenterDataHolder data) {
    //noinspection ConstantConditions
    return SelfManagingCommenterUtil.insertBlockComment(startOffset, endOffset,
                                                        document, BLOCK_COMMENT_PREFIX, BLOCK_COMMENT_SUFFIX);
  }

  /**
   * The setting is read on every call, so a code style change takes effect on the next comment
   * action.
   */
  @NotNull
  private static String getLineCommentPrefix(@NotNull GoCommenterDataHolder data) {
    PsiFile file = data.getPsiFile();
    boolean leadingSpace = CodeStyle.getCustomSettings(file, GoCodeStyleSettings.class).ADD_LEADING_SPACE_TO_COMMENTS;
    return LINE_COMMENT_PREFIX + (leadingSpace ? " " : "");
  }
}
