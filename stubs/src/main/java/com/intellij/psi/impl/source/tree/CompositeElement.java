// Stand-in for the host platform: an inner node of the syntax tree; edits relink children and notify the file.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
  private TreeElement myFirstChild;
  private TreeElement myLastChild;
  private volatile PsiElement myWrapper;

  private long myLengthStamp = -1;
  private int myCachedLength;
  private long myTextStamp = -1;
  private String myCachedText;

  public CompositeElement(@NotNull IElementType type) {
    super(type);
  }

  /** Lazy nodes parse their text here on first access to the children. */
  protected void ensureParsed() {
  }

  @Override
  public TreeElement getFirstChildNode() {
    ensureParsed();
    return myFirstChild;
  }

  @Override
  public TreeElement getLastChildNode() {
    ensureParsed();
    return myLastChild;
  }

  @Override
  public int getTextLength() {
    long stamp = getGlobalModificationCount();
    if (myLengthStamp == stamp) return myCachedLength;
    int length = 0;
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      length += child.getTextLength();
    }
    myCachedLength = length;
    myLengthStamp = stamp;
    return length;
  }

  @NotNull
  @Override
  public String getText() {
    long stamp = getGlobalModificationCount();
    String text = myCachedText;
    if (text != null && myTextStamp == stamp) return text;
    StringBuilder buffer = new StringBuilder();
    appendText(buffer);
    text = buffer.toString();
    myCachedText = text;
    myTextStamp = stamp;
    return text;
  }

  @NotNull
  @Override
  public CharSequence getChars() {
    return getText();
  }

  @Override
  public void appendText(@NotNull StringBuilder buffer) {
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      child.appendText(buffer);
    }
  }

  @Nullable
  @Override
  public TreeElement findLeafElementAt(int offset) {
    if (offset < 0) return null;
    int start = 0;
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      int length = child.getTextLength();
      if (offset < start + length) {
        TreeElement leaf = child.findLeafElementAt(offset - start);
        if (leaf != null) return leaf;
      }
      start += length;
    }
    return null;
  }

  // ---- PSI

  @Override
  public PsiElement getPsi() {
    if (this instanceof PsiElement) return (PsiElement)this;
    PsiElement wrapper = myWrapper;
    if (wrapper == null) {
      synchronized (this) {
        wrapper = myWrapper;
        if (wrapper == null) {
          wrapper = createPsiNoLock();
          myWrapper = wrapper;
        }
      }
    }
    return wrapper;
  }

  @Nullable
  public PsiElement getCachedPsi() {
    return this instanceof PsiElement ? (PsiElement)this : myWrapper;
  }

  public void setPsi(@Nullable PsiElement psi) {
    myWrapper = psi;
  }

  @NotNull
  protected PsiElement createPsiNoLock() {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
    if (definition != null) {
      PsiElement psi = definition.createElement(this);
      if (psi != null) return psi;
    }
    return new ASTWrapperPsiElement(this);
  }

  // ---- building (no change events)

  /** Appends a child without change notification (used while building trees). */
  public void rawAddChild(@NotNull TreeElement child) {
    child.myParent = this;
    child.myPrevSibling = myLastChild;
    child.myNextSibling = null;
    if (myLastChild == null) myFirstChild = child;
    else myLastChild.myNextSibling = child;
    myLastChild = child;
  }

  /** Detaches all children without change notification. */
  public void rawRemoveAllChildren() {
    for (TreeElement child = myFirstChild; child != null; ) {
      TreeElement next = child.myNextSibling;
      child.myParent = null;
      child.myPrevSibling = null;
      child.myNextSibling = null;
      child = next;
    }
    myFirstChild = myLastChild = null;
  }

  private void rawInsertBefore(@NotNull TreeElement child, @Nullable TreeElement anchor) {
    if (anchor == null) {
      rawAddChild(child);
      return;
    }
    child.myParent = this;
    child.myNextSibling = anchor;
    child.myPrevSibling = anchor.myPrevSibling;
    if (anchor.myPrevSibling == null) myFirstChild = child;
    else anchor.myPrevSibling.myNextSibling = child;
    anchor.myPrevSibling = child;
  }

  private void rawRemove(@NotNull TreeElement child) {
    if (child.myPrevSibling == null) myFirstChild = child.myNextSibling;
    else child.myPrevSibling.myNextSibling = child.myNextSibling;
    if (child.myNextSibling == null) myLastChild = child.myPrevSibling;
    else child.myNextSibling.myPrevSibling = child.myPrevSibling;
    child.myParent = null;
    child.myNextSibling = null;
    child.myPrevSibling = null;
  }

  // ---- edits

  @Override
  public void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore) {
    ensureParsed();
    TreeElement element = (TreeElement)child;
    if (anchorBefore != null && ((TreeElement)anchorBefore).myParent != this) {
      throw new IllegalArgumentException("Anchor " + anchorBefore + " is not a child of " + this);
    }
    CompositeElement oldParent = element.myParent;
    if (oldParent != null) {
      oldParent.rawRemove(element);
      oldParent.subtreeChanged();
    }
    rawInsertBefore(element, (TreeElement)anchorBefore);
    // as the host, what an edit inserts is reformatted by the postponed operations
    CodeEditUtil.markToReformat(element, true);
    subtreeChanged();
  }

  @Override
  public void addLeaf(@NotNull IElementType leafType, @NotNull CharSequence leafText, @Nullable ASTNode anchorBefore) {
    addChild(ASTFactory.leaf(leafType, leafText), anchorBefore);
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    ensureParsed();
    TreeElement element = (TreeElement)child;
    if (element.myParent != this) throw new IllegalArgumentException(child + " is not a child of " + this);
    rawRemove(element);
    subtreeChanged();
  }

  @Override
  public void removeRange(@NotNull ASTNode firstNodeToRemove, @Nullable ASTNode firstNodeToKeep) {
    List<ASTNode> nodes = new ArrayList<>();
    for (ASTNode node = firstNodeToRemove; node != null && node != firstNodeToKeep; node = node.getTreeNext()) nodes.add(node);
    for (ASTNode node : nodes) removeChild(node);
  }

  @Override
  public void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild) {
    if (oldChild == newChild) return;
    addChild(newChild, oldChild);
    removeChild(oldChild);
  }

  /** A new node of the same type and class, without children. */
  @NotNull
  protected CompositeElement createEmptyCopy() {
    IElementType type = getElementType();
    return ASTFactory.composite(type, getChars());
  }

  @NotNull
  @Override
  public TreeElement copyElement() {
    CompositeElement copy = createEmptyCopy();
    // drop children a lazy factory may have created for the copy
    copy.myFirstChild = copy.myLastChild = null;
    copyDataTo(copy);
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      copy.rawAddChild(child.copyElement());
    }
    return copy;
  }

  /**
   * Fixed to PsiElement arrays; the platform's method is generic in the element type that the
   * array factory creates.
   */
  @NotNull
  public PsiElement[] getChildrenAsPsiElements(@Nullable com.intellij.psi.tree.TokenSet filter, @NotNull com.intellij.util.ArrayFactory<PsiElement> factory) {
    List<PsiElement> result = new ArrayList<>();
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child.getPsi());
    }
    return result.toArray(factory.create(result.size()));
  }
}
