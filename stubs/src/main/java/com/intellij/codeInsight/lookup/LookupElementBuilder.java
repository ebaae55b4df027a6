// Stand-in for the host platform: a lookup item built from its lookup string.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LookupElementBuilder extends LookupElement {
  @NotNull private final String myLookupString;
  @NotNull private final Object myObject;
  private boolean myBold;
  @Nullable private String myTypeText;
  @Nullable private InsertHandler<LookupElement> myInsertHandler;
  @Nullable private LookupElementRenderer<LookupElement> myRenderer;
  @Nullable private LookupElementRenderer<LookupElement> myExpensiveRenderer;

  private LookupElementBuilder(@NotNull String lookupString, @NotNull Object object) {
    myLookupString = lookupString;
    myObject = object;
  }

  @NotNull
  public static LookupElementBuilder create(@NotNull String lookupString) {
    return new LookupElementBuilder(lookupString, lookupString);
  }

  /** An item for a PSI element (the host keeps it through a smart pointer; here the element itself). */
  @NotNull
  public static LookupElementBuilder createWithSmartPointer(@NotNull String lookupString, @NotNull PsiElement element) {
    return new LookupElementBuilder(lookupString, element);
  }

  @NotNull
  private LookupElementBuilder copy() {
    return (LookupElementBuilder)clone();
  }

  @NotNull
  public LookupElementBuilder withBoldness(boolean bold) {
    LookupElementBuilder copy = copy();
    copy.myBold = bold;
    return copy;
  }

  @NotNull
  public LookupElementBuilder withTypeText(@Nullable String typeText) {
    LookupElementBuilder copy = copy();
    copy.myTypeText = typeText;
    return copy;
  }

  @NotNull
  public LookupElementBuilder withInsertHandler(@Nullable InsertHandler<LookupElement> insertHandler) {
    LookupElementBuilder copy = copy();
    copy.myInsertHandler = insertHandler;
    return copy;
  }

  @NotNull
  public LookupElementBuilder withRenderer(@Nullable LookupElementRenderer<LookupElement> renderer) {
    LookupElementBuilder copy = copy();
    copy.myRenderer = renderer;
    return copy;
  }

  /** A renderer the list calls later, in the background, to fill in what is slow to compute. */
  @NotNull
  public LookupElementBuilder withExpensiveRenderer(@Nullable LookupElementRenderer<LookupElement> renderer) {
    LookupElementBuilder copy = copy();
    copy.myExpensiveRenderer = renderer;
    return copy;
  }

  @NotNull
  @Override
  public Object getObject() {
    return myObject;
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(myLookupString);
    presentation.setItemTextBold(myBold);
    presentation.setTypeText(myTypeText);
    if (myRenderer != null) myRenderer.renderElement(this, presentation);
    // The expensive renderer runs here, at once, after the plain one; the platform leaves it out
    // of renderElement and the lookup list calls it later in the background.
    if (myExpensiveRenderer != null) myExpensiveRenderer.renderElement(this, presentation);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
  }
}
