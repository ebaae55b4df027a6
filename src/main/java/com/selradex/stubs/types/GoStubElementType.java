package com.selradex.stubs.types;

import com.selradex.GoLanguage;
import com.selradex.GoTypes;
import com.selradex.psi.GoCompositeElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the Go stub element types. Stubs are made only for what is visible from outside a
 * function body: an element gets one when every node between it and the file is stubbed itself or
 * is a plain declaration list (import, const, var and type declarations).
 */
public abstract class GoStubElementType<S extends StubElement<T>, T extends GoCompositeElement> extends IStubElementType<S, T> {
  public GoStubElementType(@NotNull @NonNls String debugName) {
    super(debugName, GoLanguage.INSTANCE);
  }

  @Override
  public void indexStub(@NotNull S stub, @NotNull IndexSink sink) {
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    return isInStubbedContext(node);
  }

  static boolean isInStubbedContext(@NotNull ASTNode node) {
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      IElementType type = parent.getElementType();
      if (type instanceof IStubFileElementType) return true;
      if (type instanceof GoStubElementType) return isInStubbedContext(parent);
      if (!Holder.DECLARATION_LISTS.contains(type)) return false;
    }
    return true;
  }

  /**
   * The stub of the nearest stubbed ancestor, for stubs that need their file's data.
   */
  @Nullable
  static <X> X findParentStub(@Nullable StubElement<?> stub, @NotNull Class<X> aClass) {
    for (StubElement<?> parent = stub; parent != null; parent = parent.getParentStub()) {
      if (aClass.isInstance(parent)) return aClass.cast(parent);
    }
    return null;
  }

  /**
   * Created on first use, after GoTypes is initialized (the element types are made while it is).
   */
  private static final class Holder {
    static final TokenSet DECLARATION_LISTS = TokenSet.create(GoTypes.IMPORT_LIST, GoTypes.IMPORT_DECLARATION, GoTypes.CONST_DECLARATION,
                                                              GoTypes.VAR_DECLARATION, GoTypes.TYPE_DECLARATION);
  }
}
