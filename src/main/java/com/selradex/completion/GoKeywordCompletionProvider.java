/*
 * Offers a fixed list of Go keywords as bold, prioritized completion items. When one is chosen, it
 * either expands a live template whose id is the keyword prefixed with "go_lang_", or just adds or
 * steps over one space. addCompletions builds each item through createKeywordLookupElement, which
 * prefers an insert handler passed to the constructor over the template-based one and applies any
 * auto-completion policy last. Templates enabled only for Go statements are expanded only when
 * onStatementEnd finds a statement boundary after the keyword.
 */
package com.selradex.completion;

import com.selradex.GoTypes;
import com.selradex.editor.template.GoEverywhereContextType;
import com.selradex.editor.template.GoLiveTemplateContextType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TemplateSettings;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoKeywordCompletionProvider extends CompletionProvider<CompletionParameters> {
  /**
   * A handler that does nothing, for callers that want the keyword left exactly as typed, with no
   * template and no trailing space.
   */
  public static final InsertHandler<LookupElement> EMPTY_INSERT_HANDLER = (context, element) -> {};

  private final int myPriority;
  @Nullable private final InsertHandler<LookupElement> myInsertHandler;
  @Nullable private final AutoCompletionPolicy myCompletionPolicy;
  @NotNull private final String[] myKeywords;

  public GoKeywordCompletionProvider(int priority, String... keywords) {
    this(priority, null, null, keywords);
  }

  public GoKeywordCompletionProvider(int priority, @Nullable AutoCompletionPolicy completionPolicy, @NotNull String... keywords) {
    this(priority, null, completionPolicy, keywords);
  }

  public GoKeywordCompletionProvider(int priority, @Nullable InsertHandler<LookupElement> insertHandler, @NotNull String... keywords) {
    this(priority, insertHandler, null, keywords);
  }

  /**
   * Every public constructor delegates here. A null handler selects template-based insertion, and
   * a null policy leaves items unwrapped.
   */
  private GoKeywordCompletionProvider(int priority,
                                      @Nullable InsertHandler<LookupElement> insertHandler,
                                      @Nullable AutoCompletionPolicy completionPolicy,
                                      @NotNull String... keywords) {
    myPriority = priority;
    myInsertHandler = insertHandler;
    myCompletionPolicy = completionPolicy;
    myKeywords = keywords;
  }

  @Override
  protected void addCompletions(@NotNull CompletionParameters parameters,
                                ProcessingContext context,
                                @NotNull CompletionResultSet result) {
    for (String keyword : myKeywords) {
      result.addElement(createKeywordLookupElement(keyword));
    }
  }

  @NotNull
  private LookupElement createKeywordLookupElement(@NotNull String keyword) {
    // The template-based handler is built on each call but is used only when no handler was given
    // to the constructor.
    InsertHandler<LookupElement> insertHandler =
      ObjectUtils.chooseNotNull(myInsertHandler, createTemplateBasedInsertHandler("go_lang_" + keyword));
    LookupElement result = createKeywordLookupElement(keyword, myPriority, insertHandler);
    // The policy wraps the already prioritized element, so the priority set in the static factory
    // is kept inside the wrapper.
    return myCompletionPolicy != null ? myCompletionPolicy.applyPolicy(result) : result;
  }

  @NotNull
  public static LookupElement createKeywordLookupElement(@NotNull String keyword,
                                                         int priority,
                                                         @Nullable InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder builder = LookupElementBuilder.create(keyword).withBoldness(true).withInsertHandler(insertHandler);
    return PrioritizedLookupElement.withPriority(builder, priority);
  }

  @NotNull
  private static InsertHandler<LookupElement> createTemplateBasedInsertHandler(@NotNull String templateId) {
    return (context, item) -> runTemplateBasedInsertHandler(templateId, context);
  }

  public static void runTemplateBasedInsertHandler(@NotNull String templateId, InsertionContext context) {
    Template template = TemplateSettings.getInstance().getTemplateById(templateId);
    Editor editor = context.getEditor();
    // The leaf at the start of the completed keyword. It can be null, and onStatementEnd passes it
    // on unchanged to nextVisibleLeafOrNewLine.
    PsiElement at = context.getFile().findElementAt(context.getStartOffset());
    // Falls back to spacing when no template has this id. It also does so when the template is
    // statement-only and the keyword is followed by something other than whitespace or a boundary
    // token, such as an identifier already after the caret.
    if (template == null || (isStatementTemplate((TemplateImpl)template) && !onStatementEnd(at))) {
      int currentOffset = editor.getCaretModel().getOffset();
      CharSequence documentText = editor.getDocument().getImmutableCharSequence();
      // The length check keeps charAt in range when the caret is at the end of the document.
      // Reusing an existing space avoids producing two spaces.
      if (documentText.length() > currentOffset && documentText.charAt(currentOffset) == ' ') {
        EditorModificationUtil.moveCaretRelatively(editor, 1);
      }
      else {
        EditorModificationUtil.insertStringAtCaret(editor, " ");
      }
    }
    else {
      // The completed keyword text between the start and tail offsets is removed first, so the
      // template's text is inserted at the caret in its place.
      editor.getDocument().deleteString(context.getStartOffset(), context.getTailOffset());
      TemplateManager.getInstance(context.getProject()).startTemplate(editor, template);
    }
  }

  /**
   * True when the next leaf is missing or is whitespace, or is one of ; { } : ), the tokens after
   * which a statement can end here.
   */
  private static boolean onStatementEnd(@Nullable PsiElement e) {
    PsiElement nextElement = GoLiveTemplateContextType.nextVisibleLeafOrNewLine(e);
    if (nextElement == null || nextElement instanceof PsiWhiteSpace) return true;

    IElementType type = nextElement.getNode().getElementType();
    return type == GoTypes.SEMICOLON || type == GoTypes.LBRACE || type == GoTypes.RBRACE || type == GoTypes.COLON || type == GoTypes.RPAREN;
  }

  /**
   * A template counts as statement-only when its context enables the Go statement type but not the
   * everywhere type. Templates enabled everywhere are always expanded.
   */
  private static boolean isStatementTemplate(@NotNull TemplateImpl template) {
    return template.getTemplateContext().isEnabled(new GoLiveTemplateContextType.Statement()) &&
           !template.getTemplateContext().isEnabled(new GoEverywhereContextType());
  }
}
