// Stand-in for the host platform: a lookup item wrapping another, changing its rendering or insertion.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps another lookup item: its lookup string, object and PSI element come from the delegate, a
 * set renderer or insert handler replaces the delegate's, and user data not set on the wrapper is
 * read from the delegate.
 */
public class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  @NotNull private final T myDelegate;
  @Nullable private LookupElementRenderer<? super LookupElementDecorator<T>> myRenderer;
  @Nullable private InsertHandler<? super LookupElementDecorator<T>> myInsertHandler;

  protected LookupElementDecorator(@NotNull T delegate) {
    myDelegate = delegate;
  }

  @NotNull
  public T getDelegate() {
    return myDelegate;
  }

  @NotNull
  public static <T extends LookupElement> LookupElementDecorator<T> withRenderer(@NotNull T element,
                                                                                 @NotNull LookupElementRenderer<? super LookupElementDecorator<T>> renderer) {
    LookupElementDecorator<T> decorator = new LookupElementDecorator<>(element);
    decorator.myRenderer = renderer;
    return decorator;
  }

  @NotNull
  public static <T extends LookupElement> LookupElementDecorator<T> withInsertHandler(@NotNull T element,
                                                                                      @NotNull InsertHandler<? super LookupElementDecorator<T>> insertHandler) {
    LookupElementDecorator<T> decorator = new LookupElementDecorator<>(element);
    decorator.myInsertHandler = insertHandler;
    return decorator;
  }

  @NotNull
  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @NotNull
  @Override
  public Object getObject() {
    return myDelegate.getObject();
  }

  @Nullable
  @Override
  public PsiElement getPsiElement() {
    return myDelegate.getPsiElement();
  }

  @Override
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    if (myRenderer != null) myRenderer.renderElement(this, presentation);
    else myDelegate.renderElement(presentation);
  }

  @Override
  public void handleInsert(@NotNull InsertionContext context) {
    if (myInsertHandler != null) myInsertHandler.handleInsert(context, this);
    else myDelegate.handleInsert(context);
  }

  @Nullable
  @Override
  public <V> V getUserData(@NotNull com.intellij.openapi.util.Key<V> key) {
    V own = super.getUserData(key);
    return own != null ? own : myDelegate.getUserData(key);
  }
}
