// Stand-in for the host platform: a non-physical file holding copied or created elements.
package com.intellij.psi.impl.source;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DummyHolder extends PsiFileImpl {
  private final Language myLanguage;
  private final PsiFile myContext;

  public DummyHolder(@NotNull PsiManager manager, @NotNull Language language, @Nullable PsiFile context) {
    super(new SingleRootFileViewProvider(manager, new LightVirtualFile("DummyHolder", language, ""), false, language));
    myLanguage = language;
    myContext = context;
    init(TokenType.DUMMY_HOLDER, TokenType.DUMMY_HOLDER);
  }

  /** Puts a detached node into a new holder file so that it has a containing file. */
  public static void wrap(@NotNull TreeElement node, @Nullable PsiFile context, @NotNull Language language) {
    if (context == null) return;
    wrap(node, context.getProject(), language, context);
  }

  /** Puts a detached node into a new holder file of the project. */
  public static void wrap(@NotNull TreeElement node, @NotNull Project project, @NotNull Language language, @Nullable PsiFile context) {
    DummyHolder holder = new DummyHolder(PsiManager.getInstance(project), language, context);
    FileElement root = new FileElement(TokenType.DUMMY_HOLDER, null);
    root.rawAddChild(node);
    holder.setTree(root);
  }

  private void setTree(@NotNull FileElement root) {
    root.setPsi(this);
    setTreeElement(root);
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Nullable
  public PsiFile getContext() {
    return myContext;
  }

  @Override
  public boolean isPhysical() {
    return false;
  }

  @Override
  public String toString() {
    return "DummyHolder";
  }
}
