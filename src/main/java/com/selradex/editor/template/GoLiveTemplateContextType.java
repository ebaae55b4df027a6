package com.selradex.editor.template;

import com.selradex.GoTypes;
import com.selradex.completion.GoKeywordCompletionContributor;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Go contexts of live templates: a template is offered in a Go file when the element at the
 * caret fits the context.
 */
public abstract class GoLiveTemplateContextType extends TemplateContextType {
  protected GoLiveTemplateContextType(@NotNull String id, @NotNull String presentableName) {
    super(id, presentableName);
  }

  /**
   * The next leaf after e that is neither a comment nor a whitespace within the line; a whitespace
   * holding a line break is returned as it is. Null at the end of the file.
   */
  @Nullable
  public static PsiElement nextVisibleLeafOrNewLine(@Nullable PsiElement e) {
    PsiElement leaf = nextLeaf(e);
    while (leaf != null) {
      if (leaf instanceof PsiWhiteSpace && leaf.getText().indexOf('\n') >= 0) return leaf;
      if (!(leaf instanceof PsiWhiteSpace) && !(leaf instanceof PsiComment) && leaf.getTextLength() > 0) return leaf;
      leaf = nextLeaf(leaf);
    }
    return null;
  }

  @Nullable
  private static PsiElement nextLeaf(@Nullable PsiElement e) {
    PsiElement current = e;
    while (current != null && !(current instanceof PsiFile)) {
      PsiElement next = current.getNextSibling();
      if (next != null) {
        while (next.getFirstChild() != null) next = next.getFirstChild();
        return next;
      }
      current = current.getParent();
    }
    return null;
  }

  /**
   * Where a statement may start: at the beginning of a statement of a block, or between the
   * statements of a block.
   */
  public static class Statement extends GoLiveTemplateContextType {
    public Statement() {
      super("GO_STATEMENT", "Statement");
    }

    @Override
    public boolean isInContext(@NotNull PsiFile file, int offset) {
      return GoKeywordCompletionContributor.insideBlockPattern(GoTypes.IDENTIFIER).accepts(file.findElementAt(offset));
    }
  }
}
