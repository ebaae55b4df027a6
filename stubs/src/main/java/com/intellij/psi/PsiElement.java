// Stand-in for the host platform: an element of the program structure (PSI); the tree API is computed from the element's node.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.source.tree.SharedPsiImpl;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ArrayFactory;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

public interface PsiElement extends UserDataHolder, Iconable {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];
  ArrayFactory<PsiElement> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new PsiElement[count];

  @Nullable
  ASTNode getNode();

  @NotNull
  default Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null) throw new PsiInvalidElementAccessException(this, "no containing file");
    return file.getProject();
  }

  @NotNull
  default Language getLanguage() {
    ASTNode node = getNode();
    return node != null ? node.getElementType().getLanguage() : Language.ANY;
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  @NotNull
  default PsiElement[] getChildren() {
    return SharedPsiImpl.getChildren(this, false);
  }

  default PsiElement getParent() {
    return SharedPsiImpl.getParent(this);
  }

  default PsiElement getFirstChild() {
    ASTNode node = getNode();
    return node == null ? null : SharedPsiImpl.psi(node.getFirstChildNode());
  }

  default PsiElement getLastChild() {
    ASTNode node = getNode();
    return node == null ? null : SharedPsiImpl.psi(node.getLastChildNode());
  }

  default PsiElement getNextSibling() {
    ASTNode node = getNode();
    return node == null ? null : SharedPsiImpl.psi(node.getTreeNext());
  }

  default PsiElement getPrevSibling() {
    ASTNode node = getNode();
    return node == null ? null : SharedPsiImpl.psi(node.getTreePrev());
  }

  default PsiFile getContainingFile() {
    return SharedPsiImpl.getContainingFile(this);
  }

  default TextRange getTextRange() {
    ASTNode node = getNode();
    return node == null ? TextRange.EMPTY_RANGE : node.getTextRange();
  }

  default int getStartOffsetInParent() {
    ASTNode node = getNode();
    return node == null ? 0 : node.getStartOffsetInParent();
  }

  default int getTextLength() {
    ASTNode node = getNode();
    return node == null ? getText().length() : node.getTextLength();
  }

  @Nullable
  default PsiElement findElementAt(int offset) {
    ASTNode node = getNode();
    if (node == null) return null;
    ASTNode leaf = node.findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }

  @Nullable
  default PsiReference findReferenceAt(int offset) {
    return SharedPsiImpl.findReferenceAt(this, offset);
  }

  default int getTextOffset() {
    return getTextRange().getStartOffset();
  }

  default String getText() {
    ASTNode node = getNode();
    return node == null ? "" : node.getText();
  }

  default boolean textMatches(@NotNull CharSequence text) {
    return getText().contentEquals(text);
  }

  default boolean textMatches(@NotNull PsiElement element) {
    return getText().equals(element.getText());
  }

  default boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  default void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  default void acceptChildren(@NotNull PsiElementVisitor visitor) {
    PsiElement child = getFirstChild();
    while (child != null) {
      PsiElement next = child.getNextSibling();
      child.accept(visitor);
      child = next;
    }
  }

  default PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    return SharedPsiImpl.addBefore(this, element, null);
  }

  default PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return SharedPsiImpl.addBefore(this, element, anchor);
  }

  default PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) throws IncorrectOperationException {
    return SharedPsiImpl.addAfter(this, element, anchor);
  }

  default void checkAdd(@NotNull PsiElement element) throws IncorrectOperationException {
  }

  default PsiElement addRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    return SharedPsiImpl.addRange(this, first, last, null, true);
  }

  default PsiElement addRangeBefore(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return SharedPsiImpl.addRange(this, first, last, anchor, true);
  }

  default PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) throws IncorrectOperationException {
    return SharedPsiImpl.addRange(this, first, last, anchor, false);
  }

  default void delete() throws IncorrectOperationException {
    SharedPsiImpl.delete(this);
  }

  default void checkDelete() throws IncorrectOperationException {
  }

  default void deleteChildRange(PsiElement first, PsiElement last) throws IncorrectOperationException {
    SharedPsiImpl.deleteChildRange(this, first, last);
  }

  default PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    return SharedPsiImpl.replace(this, newElement);
  }

  default boolean isValid() {
    return SharedPsiImpl.isValid(this);
  }

  /**
   * This stub reports every element as writable, whatever its file; the platform's elements report
   * whether their containing file is writable.
   */
  default boolean isWritable() {
    return true;
  }

  @Nullable
  default PsiReference getReference() {
    return null;
  }

  /** By default the element's single reference, if it has one. */
  @NotNull
  default PsiReference[] getReferences() {
    PsiReference reference = getReference();
    return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
  }

  default boolean processDeclarations(@NotNull PsiScopeProcessor processor,
                                      @NotNull ResolveState state,
                                      @Nullable PsiElement lastParent,
                                      @NotNull PsiElement place) {
    return true;
  }

  @Nullable
  default PsiElement getContext() {
    return getParent();
  }

  default boolean isPhysical() {
    PsiFile file = getContainingFile();
    return file != null && file != this && file.isPhysical();
  }

  @NotNull
  default SearchScope getUseScope() {
    return GlobalSearchScope.allScope(getProject());
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  /**
   * This stub never gives an icon, unlike the platform's element base, which builds one from the
   * element and the flags.
   */
  @Override
  default Icon getIcon(@IconFlags int flags) {
    return null;
  }
}
