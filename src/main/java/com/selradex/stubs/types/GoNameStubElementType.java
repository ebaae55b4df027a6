/*
 * Generic stub element type for elements whose stub carries only a name; the per-element behavior
 * comes from four functions passed in. createStub reads the name from the PSI with the name
 * function and hands it to the stub factory, serialize writes it with the stub-name function, and
 * deserialize hands the name it reads back to the same stub factory.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoCompositeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.function.Function;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stub element type of the elements whose stub keeps nothing but a name: the definitions (const,
 * var, parameter, field, label, type parameter), the receiver, the package clause and type names.
 */
public class GoNameStubElementType<S extends StubElement<T>, T extends GoCompositeElement> extends GoStubElementType<S, T> {
  /**
   * Matches the three-argument stub constructors, so GoStubElementTypeFactory passes references
   * such as GoVarDefinitionStub::new.
   */
  public interface StubFactory<S> {
    S create(StubElement parent, IStubElementType type, @Nullable String name);
  }

  public interface PsiFactory<S, T> {
    T create(S stub, IStubElementType type);
  }

  @NotNull private final StubFactory<S> myStubFactory;
  @NotNull private final PsiFactory<S, ? extends T> myPsiFactory;
  /**
   * Gets the name from the PSI when a stub is built; for type references it is the identifier text
   * rather than getName.
   */
  @NotNull private final Function<T, String> myNameFunction;
  /**
   * Gets the name back from a stub when it is written, since the stub classes expose it through
   * different getters.
   */
  @NotNull private final Function<S, String> myStubNameFunction;

  public GoNameStubElementType(@NotNull @NonNls String debugName,
                               @NotNull StubFactory<S> stubFactory,
                               @NotNull PsiFactory<S, ? extends T> psiFactory,
                               @NotNull Function<T, String> nameFunction,
                               @NotNull Function<S, String> stubNameFunction) {
    super(debugName);
    myStubFactory = stubFactory;
    myPsiFactory = psiFactory;
    myNameFunction = nameFunction;
    myStubNameFunction = stubNameFunction;
  }

  @Override
  public T createPsi(@NotNull S stub) {
    return myPsiFactory.create(stub, this);
  }

  @NotNull
  @Override
  public S createStub(@NotNull T psi, StubElement<? extends PsiElement> parentStub) {
    return myStubFactory.create(parentStub, this, myNameFunction.apply(psi));
  }

  @Override
  public void serialize(@NotNull S stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(myStubNameFunction.apply(stub));
  }

  @NotNull
  @Override
  public S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return myStubFactory.create(parentStub, this, dataStream.readNameString());
  }
}
