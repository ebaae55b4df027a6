// Stand-in for the host platform: the base of references (element, range, soft flag).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  /**
   * Stored but read by nothing in this stub; the platform's class returns it from isSoft.
   */
  protected boolean mySoft;

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(@NotNull T element, @Nullable TextRange rangeInElement) {
    this(element, rangeInElement, false);
  }

  public PsiReferenceBase(@NotNull T element, boolean soft) {
    this(element, null, soft);
  }

  public PsiReferenceBase(@NotNull T element) {
    this(element, null, false);
  }

  @NotNull
  @Override
  public T getElement() {
    return myElement;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    TextRange range = myRangeInElement;
    if (range == null) {
      range = calculateDefaultRangeInElement();
      myRangeInElement = range;
    }
    return range;
  }

  @NotNull
  protected TextRange calculateDefaultRangeInElement() {
    return ElementManipulators.getValueTextRange(myElement);
  }

  @NotNull
  public String getValue() {
    String text = myElement.getText();
    TextRange range = getRangeInElement();
    return range.getEndOffset() <= text.length() ? range.substring(text) : text;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    return ElementManipulators.handleContentChange(myElement, getRangeInElement(), newElementName);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myElement + "," + getRangeInElement() + ")";
  }

  /**
   * Unlike the platform's Poly, this keeps the interface's isReferenceTo, which uses resolve, so
   * it is false when multiResolve finds zero or several results.
   */
  public abstract static class Poly<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
    public Poly(@NotNull T element) {
      super(element);
    }

    public Poly(@NotNull T element, @Nullable TextRange rangeInElement, boolean soft) {
      super(element, rangeInElement, soft);
    }

    @Nullable
    @Override
    public PsiElement resolve() {
      ResolveResult[] results = multiResolve(false);
      return results.length == 1 ? results[0].getElement() : null;
    }
  }
}
