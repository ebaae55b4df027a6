// Stand-in for the host platform: the base of syntax tree nodes (linked siblings, offsets computed from the tree).
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode, Cloneable {
  /** Increased on every change of any tree; caches of offsets and lengths are valid for one value. */
  private static volatile long ourModCount;

  private IElementType myType;
  CompositeElement myParent;
  TreeElement myNextSibling;
  TreeElement myPrevSibling;

  private long myOffsetStamp = -1;
  private int myOffsetInParent;

  protected TreeElement(@NotNull IElementType type) {
    myType = type;
  }

  public static long getGlobalModificationCount() {
    return ourModCount;
  }

  static void incModificationCount() {
    ourModCount++;
  }

  @NotNull
  @Override
  public IElementType getElementType() {
    return myType;
  }

  @Override
  public CompositeElement getTreeParent() {
    return myParent;
  }

  @Override
  public TreeElement getTreeNext() {
    return myNextSibling;
  }

  @Override
  public TreeElement getTreePrev() {
    return myPrevSibling;
  }

  @Override
  public TreeElement getFirstChildNode() {
    return null;
  }

  @Override
  public TreeElement getLastChildNode() {
    return null;
  }

  @Override
  public int getStartOffsetInParent() {
    if (myParent == null) return 0;
    long stamp = ourModCount;
    if (myOffsetStamp == stamp) return myOffsetInParent;
    // compute for all siblings at once
    int offset = 0;
    for (TreeElement child = myParent.getFirstChildNode(); child != null; child = child.myNextSibling) {
      child.myOffsetInParent = offset;
      child.myOffsetStamp = stamp;
      offset += child.getTextLength();
    }
    return myOffsetInParent;
  }

  @Override
  public int getStartOffset() {
    int offset = 0;
    for (TreeElement element = this; element.myParent != null; element = element.myParent) {
      offset += element.getStartOffsetInParent();
    }
    return offset;
  }

  @NotNull
  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @NotNull
  @Override
  public String getText() {
    return getChars().toString();
  }

  @Override
  public boolean textContains(char c) {
    CharSequence chars = getChars();
    for (int i = 0; i < chars.length(); i++) if (chars.charAt(i) == c) return true;
    return false;
  }

  public abstract void appendText(@NotNull StringBuilder buffer);

  public boolean textMatches(@NotNull CharSequence text) {
    return getText().contentEquals(text);
  }

  @NotNull
  @Override
  public ASTNode[] getChildren(@Nullable TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement child = getFirstChildNode(); child != null; child = child.myNextSibling) {
      if (filter == null || filter.contains(child.getElementType())) result.add(child);
    }
    return result.toArray(ASTNode.EMPTY_ARRAY);
  }

  @Override
  public void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore) {
    throw new UnsupportedOperationException("Leaf has no children: " + this);
  }

  @Override
  public void addLeaf(@NotNull IElementType leafType, @NotNull CharSequence leafText, @Nullable ASTNode anchorBefore) {
    throw new UnsupportedOperationException("Leaf has no children: " + this);
  }

  @Override
  public void removeChild(@NotNull ASTNode child) {
    throw new UnsupportedOperationException("Leaf has no children: " + this);
  }

  @Override
  public void removeRange(@NotNull ASTNode firstNodeToRemove, @Nullable ASTNode firstNodeToKeep) {
    throw new UnsupportedOperationException("Leaf has no children: " + this);
  }

  @Override
  public void replaceChild(@NotNull ASTNode oldChild, @NotNull ASTNode newChild) {
    throw new UnsupportedOperationException("Leaf has no children: " + this);
  }

  @Nullable
  @Override
  public ASTNode findChildByType(@NotNull IElementType type) {
    return findChildByType(type, null);
  }

  @Nullable
  @Override
  public ASTNode findChildByType(@NotNull IElementType type, @Nullable ASTNode anchor) {
    return findChildByType(TokenSet.create(type), anchor);
  }

  @Nullable
  @Override
  public ASTNode findChildByType(@NotNull TokenSet typesSet) {
    return findChildByType(typesSet, null);
  }

  @Nullable
  @Override
  public ASTNode findChildByType(@NotNull TokenSet typesSet, @Nullable ASTNode anchor) {
    for (ASTNode child = anchor != null ? anchor : getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (typesSet.contains(child.getElementType())) return child;
    }
    return null;
  }

  @Override
  public <T extends PsiElement> T getPsi(@NotNull Class<T> clazz) {
    PsiElement psi = getPsi();
    if (!clazz.isInstance(psi)) throw new AssertionError("unexpected psi class: " + psi + ", expected " + clazz);
    return clazz.cast(psi);
  }

  /** The root of the tree this node is in. */
  @NotNull
  public TreeElement getRoot() {
    TreeElement element = this;
    while (element.myParent != null) element = element.myParent;
    return element;
  }

  @Nullable
  public FileElement getFileElement() {
    TreeElement root = getRoot();
    return root instanceof FileElement ? (FileElement)root : null;
  }

  /** Called after this subtree changed; notifies the file holding it. */
  protected void subtreeChanged() {
    incModificationCount();
    TreeElement root = getRoot();
    if (root instanceof FileElement) ((FileElement)root).fileChanged();
  }

  @NotNull
  @Override
  public Object clone() {
    return copyElement();
  }

  @NotNull
  @Override
  public abstract TreeElement copyElement();

  private java.util.Map<com.intellij.openapi.util.Key<?>, Object> myCopyableData;

  /** Copies the copyable user data of this node into the given copy. */
  protected void copyDataTo(@NotNull TreeElement copy) {
    if (myCopyableData != null) copy.myCopyableData = new java.util.HashMap<>(myCopyableData);
  }

  @Nullable
  public TreeElement findLeafElementAt(int offset) {
    return null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
