// Stand-in for the host platform: builds stubs along the tree with each stub element type's createStub, where shouldCreateStub allows.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultStubBuilder implements StubBuilder {
  /** Receives each stub as it is built, with the PSI it was built from (the stand-in's indexer listens here). */
  public interface StubListener {
    void stubCreated(@NotNull StubElement<?> stub, @NotNull PsiElement psi);
  }

  private StubListener myListener;

  public void setListener(@Nullable StubListener listener) {
    myListener = listener;
  }

  @Override
  public StubElement buildStubTree(@NotNull PsiFile file) {
    StubElement root = createStubForFile(file);
    if (root instanceof StubBase) setPsi((StubBase<?>)root, file);
    if (myListener != null) myListener.stubCreated(root, file);
    ASTNode node = file.getNode();
    if (node != null) buildChildren(root, node);
    return root;
  }

  @NotNull
  @SuppressWarnings("unchecked")
  protected StubElement createStubForFile(@NotNull PsiFile file) {
    return new PsiFileStubImpl(file);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void setPsi(@NotNull StubBase stub, @NotNull PsiElement psi) {
    stub.setPsi(psi);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void buildChildren(@NotNull StubElement parentStub, @NotNull ASTNode parent) {
    for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (skipChildProcessingWhenBuildingStubs(parent, child)) continue;
      StubElement stub = parentStub;
      IElementType type = child.getElementType();
      if (type instanceof IStubElementType && ((IStubElementType)type).shouldCreateStub(child)) {
        PsiElement psi = child.getPsi();
        stub = ((IStubElementType)type).createStub(psi, parentStub);
        if (stub instanceof StubBase) setPsi((StubBase)stub, psi);
        if (myListener != null) myListener.stubCreated(stub, psi);
      }
      buildChildren(stub, child);
    }
  }

  @Override
  public boolean skipChildProcessingWhenBuildingStubs(@NotNull ASTNode parent, @NotNull ASTNode node) {
    return false;
  }
}
