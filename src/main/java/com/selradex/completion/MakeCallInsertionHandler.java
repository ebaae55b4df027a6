package com.selradex.completion;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;

import org.jetbrains.annotations.NotNull;

/**
 * Completes the inserted "make" to the call the item shows, e.g. "make([]int, 0)", and puts the
 * caret after it.
 */
public class MakeCallInsertionHandler implements InsertHandler<LookupElement> {
  @Override
  public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
    LookupElementPresentation presentation = new LookupElementPresentation();
    item.renderElement(presentation);
    String itemText = presentation.getItemText();
    String lookupString = item.getLookupString();
    // Without the rendered call there are no arguments to add.
    if (itemText == null || !itemText.startsWith(lookupString + "(")) return;
    String arguments = itemText.substring(lookupString.length());
    int tail = context.getTailOffset();
    context.getDocument().insertString(tail, arguments);
    context.setTailOffset(tail + arguments.length());
    context.getEditor().getCaretModel().moveToOffset(tail + arguments.length());
  }
}
