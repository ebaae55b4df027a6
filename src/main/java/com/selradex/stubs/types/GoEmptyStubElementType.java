/*
 * Stub element type whose stubs carry no data of their own and exist only so child stubs have a
 * parent. One class serves several PSI types by taking a factory that builds the matching PSI
 * object from a stub, as GoStubElementTypeFactory does for signatures and parameter lists.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoCompositeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.EmptyStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Stub element type of the elements that only hold other stubs: signatures, parameter lists, results,
 * type parameter lists.
 */
public class GoEmptyStubElementType<T extends GoCompositeElement> extends GoStubElementType<EmptyStub<T>, T> {
  /**
   * Builds the PSI element for an empty stub; the factory passes Impl constructor references here.
   */
  public interface PsiFactory<T extends PsiElement> {
    T create(EmptyStub<T> stub, IStubElementType type);
  }

  @NotNull private final PsiFactory<T> myPsiFactory;

  public GoEmptyStubElementType(@NotNull @NonNls String debugName, @NotNull PsiFactory<T> psiFactory) {
    super(debugName);
    myPsiFactory = psiFactory;
  }

  @Override
  public T createPsi(@NotNull EmptyStub<T> stub) {
    return myPsiFactory.create(stub, this);
  }

  @NotNull
  @Override
  public EmptyStub<T> createStub(@NotNull T psi, StubElement<? extends PsiElement> parentStub) {
    return new EmptyStub<>(parentStub, this);
  }

  /**
   * Nothing is written, so deserialize must read nothing either; the two methods have to stay in
   * step.
   */
  @Override
  public void serialize(@NotNull EmptyStub<T> stub, @NotNull StubOutputStream dataStream) {
  }

  @NotNull
  @Override
  public EmptyStub<T> deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) {
    return new EmptyStub<>(parentStub, this);
  }
}
