// Stand-in for the host platform: a set of element types.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new IElementType[0]);
  public static final TokenSet ANY = new TokenSet(new IElementType[0]).markAny();
  public static final TokenSet WHITE_SPACE = create(TokenType.WHITE_SPACE);

  private final BitSet myBits = new BitSet();
  private final IElementType[] myTypes;
  private boolean myAny;

  private TokenSet(@NotNull IElementType[] types) {
    List<IElementType> list = new ArrayList<>();
    for (IElementType type : types) {
      if (type != null && !myBits.get(type.getIndex())) {
        myBits.set(type.getIndex());
        list.add(type);
      }
    }
    myTypes = list.toArray(IElementType.EMPTY_ARRAY);
  }

  private TokenSet markAny() {
    myAny = true;
    return this;
  }

  @NotNull
  public static TokenSet create(@NotNull IElementType... types) {
    return new TokenSet(types);
  }

  @NotNull
  public static TokenSet orSet(@NotNull TokenSet... sets) {
    List<IElementType> all = new ArrayList<>();
    for (TokenSet set : sets) {
      if (set.myAny) return ANY;
      for (IElementType type : set.myTypes) all.add(type);
    }
    return new TokenSet(all.toArray(IElementType.EMPTY_ARRAY));
  }

  public boolean contains(@Nullable IElementType t) {
    if (t == null) return false;
    return myAny || myBits.get(t.getIndex());
  }

  @NotNull
  public IElementType[] getTypes() {
    return myAny ? IElementType.enumerate(IElementType.TRUE) : myTypes.clone();
  }

  @Override
  public String toString() {
    return java.util.Arrays.toString(myTypes);
  }
}
