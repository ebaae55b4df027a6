package com.selradex.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.lookup.LookupElementRenderer;

import org.jetbrains.annotations.NotNull;

/**
 * The renderer the lookup calls later for the full presentation of a make(...) item; it shows the
 * same "make(T[, 0])" text as the quick one, so the item does not change when it is filled in.
 */
public class MakeCallExpensiveRenderer extends LookupElementRenderer<LookupElement> {
  @NotNull private final LookupElementRenderer<LookupElement> myInexpensiveRenderer;

  public MakeCallExpensiveRenderer(@NotNull LookupElementRenderer<LookupElement> inexpensiveRenderer) {
    myInexpensiveRenderer = inexpensiveRenderer;
  }

  @Override
  public void renderElement(LookupElement element, LookupElementPresentation presentation) {
    myInexpensiveRenderer.renderElement(element, presentation);
  }
}
