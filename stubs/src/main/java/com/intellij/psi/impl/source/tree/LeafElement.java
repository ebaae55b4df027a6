// Stand-in for the host platform: a leaf node (a token) of the syntax tree.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LeafElement extends TreeElement {
  private CharSequence myText;

  protected LeafElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type);
    myText = text.toString();
  }

  @NotNull
  @Override
  public CharSequence getChars() {
    return myText;
  }

  @NotNull
  @Override
  public String getText() {
    return myText.toString();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  public void appendText(@NotNull StringBuilder buffer) {
    buffer.append(myText);
  }

  @Nullable
  @Override
  public TreeElement findLeafElementAt(int offset) {
    // An offset outside the leaf gives null in this stub, unlike the platform's leaf, which gives
    // itself for any offset.
    return offset >= 0 && offset < myText.length() ? this : null;
  }

  /** Changes the text of this leaf in place. */
  public void rawReplaceWithText(@NotNull String newText) {
    myText = newText;
    subtreeChanged();
  }

  @NotNull
  @Override
  public TreeElement copyElement() {
    LeafElement copy = ASTFactory.leaf(getElementType(), myText);
    copyDataTo(copy);
    return copy;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getElementType() + ")";
  }
}
