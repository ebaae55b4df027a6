// Stand-in for the host platform: a node of a stub tree.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface StubElement<T extends PsiElement> {
  IStubElementType getStubType();

  default IElementType getElementType() {
    return getStubType();
  }

  StubElement getParentStub();

  @NotNull
  List<StubElement> getChildrenStubs();

  @Nullable
  <P extends PsiElement, S extends StubElement<P>> S findChildStubByType(@NotNull IStubElementType<S, P> elementType);

  T getPsi();

  @NotNull
  <E extends PsiElement> E[] getChildrenByType(@NotNull IElementType elementType, @NotNull E[] array);

  @NotNull
  <E extends PsiElement> E[] getChildrenByType(@NotNull IElementType elementType, @NotNull ArrayFactory<? extends E> f);

  @Nullable
  default <E extends PsiElement> E getParentStubOfType(@NotNull Class<E> parentClass) {
    for (StubElement<?> parent = getParentStub(); parent != null; parent = parent.getParentStub()) {
      Object psi = parent.getPsi();
      if (parentClass.isInstance(psi)) return parentClass.cast(psi);
    }
    return null;
  }
}
