// Stand-in for the host platform: builds a file's stub tree with the file element type's stub builder.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IStubFileElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StubTreeBuilder {
  private StubTreeBuilder() {
  }

  @Nullable
  public static IStubFileElementType getStubFileElementType(@NotNull PsiFile file) {
    if (!(file instanceof PsiFileImpl)) return null;
    IElementType type = ((PsiFileImpl)file).getFileElementType();
    return type instanceof IStubFileElementType ? (IStubFileElementType)type : null;
  }

  @Nullable
  public static StubElement buildStubTree(@NotNull PsiFile file) {
    return buildStubTree(file, null);
  }

  /** Builds the stubs of a stub-based file, telling the listener about each stub and the PSI it came from. */
  @Nullable
  public static StubElement buildStubTree(@NotNull PsiFile file, @Nullable DefaultStubBuilder.StubListener listener) {
    IStubFileElementType type = getStubFileElementType(file);
    if (type == null) return null;
    StubBuilder builder = type.getBuilder();
    if (builder instanceof DefaultStubBuilder) ((DefaultStubBuilder)builder).setListener(listener);
    return builder.buildStubTree(file);
  }
}
