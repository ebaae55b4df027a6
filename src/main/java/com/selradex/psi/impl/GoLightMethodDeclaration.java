/*
 * Lightweight method declaration that lives outside any file's tree and stands in for a real one.
 * Every GoMethodDeclaration query it overrides is forwarded to the wrapped declaration, so name,
 * receiver, signature, body, types, stub and renaming all come from the real code. The one
 * exception is acquirePointerSomehow, which answers with a flag fixed at construction. This allows
 * a copy of a method to be offered that differs only in whether a pointer receiver is treated as
 * obtainable.
 */
package com.selradex.psi.impl;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.stubs.GoMethodDeclarationStub;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoLightMethodDeclaration extends LightElement implements GoMethodDeclaration {

  /**
   * The real declaration that every forwarded query goes to.
   */
  private final GoMethodDeclaration delegate;
  /**
   * Returned by acquirePointerSomehow in place of whatever the delegate itself would compute.
   */
  private final boolean myAcquirePointerSomehow;

  protected GoLightMethodDeclaration(@NotNull GoMethodDeclaration delegate, boolean acquirePointerSomehow) {
    // Manager and language are taken from the delegate, so the light element reports the same
    // project and language as the real declaration.
    super(delegate.getManager(), delegate.getLanguage());
    this.delegate = delegate;
    myAcquirePointerSomehow = acquirePointerSomehow;
  }

  @Override
  public boolean shouldGoDeeper() {
    return false;
  }

  @Override
  public @NotNull GoFile getContainingFile() {
    // The cast gives access to a getContainingFile typed as GoFile; a delegate that is not a
    // GoNamedElement would throw ClassCastException here.
    return ((GoNamedElement)delegate).getContainingFile();
  }

  @Override
  public String getName() {
    return delegate.getName();
  }

  @Nullable
  @Override
  public GoBlock getBlock() {
    return delegate.getBlock();
  }

  @Nullable
  @Override
  public GoReceiver getReceiver() {
    return delegate.getReceiver();
  }

  @Nullable
  @Override
  public GoSignature getSignature() {
    return delegate.getSignature();
  }

  @Nullable
  @Override
  public GoType getResultType() {
    return delegate.getResultType();
  }

  @Nullable
  @Override
  public GoResult getResult() {
    return delegate.getResult();
  }

  @Nullable
  @Override
  public GoBlock getBlockIfExists() {
    return delegate.getBlockIfExists();
  }

  @NotNull
  @Override
  public PsiElement getFunc() {
    return delegate.getFunc();
  }

  @Override
  public boolean isPublic() {
    return delegate.isPublic();
  }

  @Override
  public @Nullable PsiElement getIdentifier() {
    return delegate.getIdentifier();
  }

  @Override
  @Nullable
  public String getQualifiedName() {
    return delegate.getQualifiedName();
  }

  @Nullable
  @Override
  public GoType findSiblingType() {
    return delegate.findSiblingType();
  }

  @Override
  public boolean isBlank() {
    return delegate.isBlank();
  }

  @Override
  public boolean isDeprecated() {
    return delegate.isDeprecated();
  }

  @Override
  public @Nullable GoType getReceiverType() {
    return delegate.getReceiverType();
  }

  @Nullable
  @Override
  public GoTypeSpec resolveTypeSpec() {
    return delegate.resolveTypeSpec();
  }

  @Override
  public boolean acquirePointerSomehow() {
    // The flag from the constructor, not a forwarded value, which is what sets this wrapper apart
    // from its delegate.
    return myAcquirePointerSomehow;
  }

  @Nullable
  @Override
  public GoType getGoType(@Nullable ResolveState context) {
    return delegate.getGoType(context);
  }

  @Nullable
  @Override
  public PsiElement getNameIdentifier() {
    return delegate.getNameIdentifier();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Renaming goes through to the delegate, so it edits the real declaration's source, and the
    // element returned is the delegate's.
    return delegate.setName(name);
  }

  @Override
  public IStubElementType getElementType() {
    return delegate.getElementType();
  }

  @Override
  public GoMethodDeclarationStub getStub() {
    // Handing out the delegate's stub means stub-based queries see the real declaration's indexed
    // data.
    return delegate.getStub();
  }

  @Override
  public String toString() {
    // Printing the wrapper gives the same text as the real declaration.
    return delegate.toString();
  }
}
