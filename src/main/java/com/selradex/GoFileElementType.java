package com.selradex;

import com.selradex.psi.GoFile;
import com.selradex.stubs.GoFileStub;
import com.selradex.stubs.index.GoPackagesIndex;
import com.intellij.psi.PsiFile;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubBuilder;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IStubFileElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Root node type of a Go file; the file stub keeps the package name and the build constraints, its
 * children are the stubs of the top-level declarations.
 */
public class GoFileElementType extends IStubFileElementType<GoFileStub> {
  public static final GoFileElementType INSTANCE = new GoFileElementType();
  /**
   * Raise when the tree shape or the stub format changes, so stored stubs are rebuilt.
   */
  public static final int VERSION = 1;

  private GoFileElementType() {
    super("GO_FILE", GoLanguage.INSTANCE);
  }

  @Override
  public StubBuilder getBuilder() {
    return new DefaultStubBuilder() {
      @NotNull
      @Override
      protected StubElement createStubForFile(@NotNull PsiFile file) {
        if (file instanceof GoFile) return new GoFileStub((GoFile)file);
        return super.createStubForFile(file);
      }
    };
  }

  @Override
  public void serialize(@NotNull GoFileStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    dataStream.writeName(stub.getPackageName());
    dataStream.writeName(stub.getBuildFlags());
  }

  @NotNull
  @Override
  public GoFileStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
    return new GoFileStub(null, dataStream.readNameString(), dataStream.readNameString());
  }

  /**
   * Files are indexed by their package name.
   */
  @Override
  public void indexStub(@NotNull GoFileStub stub, @NotNull IndexSink sink) {
    String packageName = stub.getPackageName();
    if (packageName != null && !packageName.isEmpty()) {
      sink.occurrence(GoPackagesIndex.KEY, packageName);
    }
  }
}
