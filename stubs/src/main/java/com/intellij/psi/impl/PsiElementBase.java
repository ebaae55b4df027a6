// Stand-in for the host platform: the base of PSI elements (navigation defaults and user data).
package com.intellij.psi.impl;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.project.Project;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.Key;
import com.intellij.util.IncorrectOperationException;
import javax.swing.Icon;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiElementBase extends UserDataHolderBase implements NavigatablePsiElement {
  @Override
  public PsiElement getNavigationElement() {
    return this;
  }

  @Override
  public PsiElement getOriginalElement() {
    return this;
  }

  @Nullable
  @Override
  public String getName() {
    return null;
  }

  @Nullable
  @Override
  public ItemPresentation getPresentation() {
    return null;
  }

  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return true;
  }

  @Override
  public boolean canNavigateToSource() {
    return canNavigate();
  }

  @Nullable
  protected <T> T findChildByClass(@NotNull Class<T> aClass) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  @NotNull
  protected <T> T findNotNullChildByClass(@NotNull Class<T> aClass) {
    return notNullChild(findChildByClass(aClass));
  }

  @NotNull
  @SuppressWarnings("unchecked")
  protected <T> T[] findChildrenByClass(@NotNull Class<T> aClass) {
    java.util.List<T> result = new java.util.ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
    }
    return result.toArray((T[])java.lang.reflect.Array.newInstance(aClass, result.size()));
  }

  @NotNull
  protected <T> T notNullChild(@Nullable T child) {
    if (child == null) throw new IllegalStateException(getText() + "\n parent=" + getParent().getText());
    return child;
  }

  // ---- the PsiElement API, implemented by the class (sub-interfaces of PsiElement may redeclare these methods)

  @NotNull
  @Override
  public Project getProject() {
    return NavigatablePsiElement.super.getProject();
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return NavigatablePsiElement.super.getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return NavigatablePsiElement.super.getManager();
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return NavigatablePsiElement.super.getChildren();
  }

  @Override
  public PsiElement getParent() {
    return NavigatablePsiElement.super.getParent();
  }

  @Override
  public PsiElement getFirstChild() {
    return NavigatablePsiElement.super.getFirstChild();
  }

  @Override
  public PsiElement getLastChild() {
    return NavigatablePsiElement.super.getLastChild();
  }

  @Override
  public PsiElement getNextSibling() {
    return NavigatablePsiElement.super.getNextSibling();
  }

  @Override
  public PsiElement getPrevSibling() {
    return NavigatablePsiElement.super.getPrevSibling();
  }

  @Override
  public PsiFile getContainingFile() {
    return NavigatablePsiElement.super.getContainingFile();
  }

  @Override
  public TextRange getTextRange() {
    return NavigatablePsiElement.super.getTextRange();
  }

  @Override
  public int getStartOffsetInParent() {
    return NavigatablePsiElement.super.getStartOffsetInParent();
  }

  @Override
  public int getTextLength() {
    return NavigatablePsiElement.super.getTextLength();
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    return NavigatablePsiElement.super.findElementAt(offset);
  }

  @Nullable
  @Override
  public PsiReference findReferenceAt(int offset) {
    return NavigatablePsiElement.super.findReferenceAt(offset);
  }

  @Override
  public int getTextOffset() {
    return NavigatablePsiElement.super.getTextOffset();
  }

  @Override
  public String getText() {
    return NavigatablePsiElement.super.getText();
  }

  @NotNull
  @Override
  public char[] textToCharArray() {
    return NavigatablePsiElement.super.textToCharArray();
  }

  @Override
  public boolean textMatches(@NotNull CharSequence text) {
    return NavigatablePsiElement.super.textMatches(text);
  }

  @Override
  public boolean textMatches(@NotNull PsiElement element) {
    return NavigatablePsiElement.super.textMatches(element);
  }

  @Override
  public boolean textContains(char c) {
    return NavigatablePsiElement.super.textContains(c);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    NavigatablePsiElement.super.accept(visitor);
  }

  @Override
  public void acceptChildren(@NotNull PsiElementVisitor visitor) {
    NavigatablePsiElement.super.acceptChildren(visitor);
  }

  @Override
  public PsiElement copy() {
    return NavigatablePsiElement.super.copy();
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return NavigatablePsiElement.super.add(element);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return NavigatablePsiElement.super.addBefore(element, anchor);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return NavigatablePsiElement.super.addAfter(element, anchor);
  }

  @Override
  public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
    NavigatablePsiElement.super.checkAdd(element);
  }

  @Override
  public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    return NavigatablePsiElement.super.addRange(first, last);
  }

  @Override
  public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return NavigatablePsiElement.super.addRangeBefore(first, last, anchor);
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return NavigatablePsiElement.super.addRangeAfter(first, last, anchor);
  }

  @Override
  public void delete() throws IncorrectOperationException {
    NavigatablePsiElement.super.delete();
  }

  @Override
  public void checkDelete() throws IncorrectOperationException {
    NavigatablePsiElement.super.checkDelete();
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    NavigatablePsiElement.super.deleteChildRange(first, last);
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    return NavigatablePsiElement.super.replace(newElement);
  }

  @Override
  public boolean isValid() {
    return NavigatablePsiElement.super.isValid();
  }

  @Override
  public boolean isWritable() {
    return NavigatablePsiElement.super.isWritable();
  }

  @Nullable
  @Override
  public PsiReference getReference() {
    return NavigatablePsiElement.super.getReference();
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return NavigatablePsiElement.super.getReferences();
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return NavigatablePsiElement.super.processDeclarations(processor, state, lastParent, place);
  }

  @Nullable
  @Override
  public PsiElement getContext() {
    return NavigatablePsiElement.super.getContext();
  }

  @Override
  public boolean isPhysical() {
    return NavigatablePsiElement.super.isPhysical();
  }

  @NotNull
  @Override
  public GlobalSearchScope getResolveScope() {
    return NavigatablePsiElement.super.getResolveScope();
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    return NavigatablePsiElement.super.getUseScope();
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return NavigatablePsiElement.super.isEquivalentTo(another);
  }

  @Override
  public Icon getIcon(int flags) {
    return NavigatablePsiElement.super.getIcon(flags);
  }
}
