// Stand-in for the host platform: the common base of the PSI element, file and directory classes; it implements every PsiElement method on the class, by the interface's default.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.SharedPsiImpl;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * Sub-interfaces of PsiElement (the plug-in's PSI interfaces) may redeclare PsiElement methods, which hides the
 * interface defaults; so the subclasses need these methods on a class.
 */
public abstract class ElementBase extends UserDataHolderBase implements PsiElement {
  @Nullable
  protected <T> T findChildByClass(@NotNull Class<T> aClass) {
    return SharedPsiImpl.findChildByClass(this, aClass);
  }

  // ---- the PsiElement API, implemented by the class (sub-interfaces of PsiElement may redeclare these methods)

  @NotNull
  @Override
  public Project getProject() {
    return PsiElement.super.getProject();
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return PsiElement.super.getLanguage();
  }

  @Override
  public PsiManager getManager() {
    return PsiElement.super.getManager();
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return PsiElement.super.getChildren();
  }

  @Override
  public PsiElement getParent() {
    return PsiElement.super.getParent();
  }

  @Override
  public PsiElement getFirstChild() {
    return PsiElement.super.getFirstChild();
  }

  @Override
  public PsiElement getLastChild() {
    return PsiElement.super.getLastChild();
  }

  @Override
  public PsiElement getNextSibling() {
    return PsiElement.super.getNextSibling();
  }

  @Override
  public PsiElement getPrevSibling() {
    return PsiElement.super.getPrevSibling();
  }

  @Override
  public PsiFile getContainingFile() {
    return PsiElement.super.getContainingFile();
  }

  @Override
  public TextRange getTextRange() {
    return PsiElement.super.getTextRange();
  }

  @Override
  public int getStartOffsetInParent() {
    return PsiElement.super.getStartOffsetInParent();
  }

  @Override
  public int getTextLength() {
    return PsiElement.super.getTextLength();
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    return PsiElement.super.findElementAt(offset);
  }

  @Nullable
  @Override
  public PsiReference findReferenceAt(int offset) {
    return PsiElement.super.findReferenceAt(offset);
  }

  @Override
  public int getTextOffset() {
    return PsiElement.super.getTextOffset();
  }

  @Override
  public String getText() {
    return PsiElement.super.getText();
  }

  @NotNull
  @Override
  public char[] textToCharArray() {
    return PsiElement.super.textToCharArray();
  }

  @Override
  public PsiElement getNavigationElement() {
    return PsiElement.super.getNavigationElement();
  }

  @Override
  public PsiElement getOriginalElement() {
    return PsiElement.super.getOriginalElement();
  }

  @Override
  public boolean textMatches(@NotNull CharSequence text) {
    return PsiElement.super.textMatches(text);
  }

  @Override
  public boolean textMatches(@NotNull PsiElement element) {
    return PsiElement.super.textMatches(element);
  }

  @Override
  public boolean textContains(char c) {
    return PsiElement.super.textContains(c);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    PsiElement.super.accept(visitor);
  }

  @Override
  public void acceptChildren(@NotNull PsiElementVisitor visitor) {
    PsiElement.super.acceptChildren(visitor);
  }

  @Override
  public PsiElement copy() {
    return PsiElement.super.copy();
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return PsiElement.super.add(element);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return PsiElement.super.addBefore(element, anchor);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return PsiElement.super.addAfter(element, anchor);
  }

  @Override
  public void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
    PsiElement.super.checkAdd(element);
  }

  @Override
  public PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    return PsiElement.super.addRange(first, last);
  }

  @Override
  public PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return PsiElement.super.addRangeBefore(first, last, anchor);
  }

  @Override
  public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return PsiElement.super.addRangeAfter(first, last, anchor);
  }

  @Override
  public void delete() throws IncorrectOperationException {
    PsiElement.super.delete();
  }

  @Override
  public void checkDelete() throws IncorrectOperationException {
    PsiElement.super.checkDelete();
  }

  @Override
  public void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    PsiElement.super.deleteChildRange(first, last);
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    return PsiElement.super.replace(newElement);
  }

  @Override
  public boolean isValid() {
    return PsiElement.super.isValid();
  }

  @Override
  public boolean isWritable() {
    return PsiElement.super.isWritable();
  }

  @Nullable
  @Override
  public PsiReference getReference() {
    return PsiElement.super.getReference();
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return PsiElement.super.getReferences();
  }

  @Override
  public boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return PsiElement.super.processDeclarations(processor, state, lastParent, place);
  }

  @Nullable
  @Override
  public PsiElement getContext() {
    return PsiElement.super.getContext();
  }

  @Override
  public boolean isPhysical() {
    return PsiElement.super.isPhysical();
  }

  @NotNull
  @Override
  public GlobalSearchScope getResolveScope() {
    return PsiElement.super.getResolveScope();
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    return PsiElement.super.getUseScope();
  }

  @Override
  public boolean isEquivalentTo(PsiElement another) {
    return PsiElement.super.isEquivalentTo(another);
  }

  @Override
  public Icon getIcon(int flags) {
    return PsiElement.super.getIcon(flags);
  }
}
