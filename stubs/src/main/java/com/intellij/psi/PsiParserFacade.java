// Stand-in for the host platform: creates whitespace and comment elements.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class PsiParserFacade {
  private final Project myProject;

  public PsiParserFacade(@NotNull Project project) {
    myProject = project;
  }

  public static final class SERVICE {
    private SERVICE() {
    }

    @NotNull
    public static PsiParserFacade getInstance(@NotNull Project project) {
      return PsiParserFacade.getInstance(project);
    }
  }

  @NotNull
  public static PsiParserFacade getInstance(@NotNull Project project) {
    // New instance per call; the platform keeps one per project.
    return new PsiParserFacade(project);
  }

  @NotNull
  public PsiElement createWhiteSpaceFromText(@NotNull String text) throws IncorrectOperationException {
    PsiWhiteSpaceImpl whiteSpace = new PsiWhiteSpaceImpl(text);
    DummyHolder.wrap(whiteSpace, myProject, Language.ANY, null);
    return whiteSpace;
  }

  @NotNull
  public PsiComment createLineCommentFromText(@NotNull LanguageFileType fileType, @NotNull String text) throws IncorrectOperationException {
    return createLineCommentFromText(fileType.getLanguage(), text);
  }

  @NotNull
  public PsiComment createLineCommentFromText(@NotNull Language language, @NotNull String text) throws IncorrectOperationException {
    // Fixed "// " prefix, unlike the platform's commenter prefix; text already starting with // or
    // # stays.
    String prefix = text.startsWith("//") || text.startsWith("#") ? "" : "// ";
    return createComment(language, prefix + text);
  }

  @NotNull
  public PsiComment createBlockCommentFromText(@NotNull Language language, @NotNull String text) throws IncorrectOperationException {
    return createComment(language, "/*" + text + "*/");
  }

  @NotNull
  public PsiComment createLineOrBlockCommentFromText(@NotNull Language language, @NotNull String text) throws IncorrectOperationException {
    // Always a line comment; the platform falls back to block comments.
    return createLineCommentFromText(language, text);
  }

  /** Parses the comment text with the language's parser and takes the comment. */
  @NotNull
  private PsiComment createComment(@NotNull Language language, @NotNull String text) {
    PsiFile file = PsiFileFactory.getInstance(myProject).createFileFromText("dummy", language, text);
    PsiComment comment = file == null ? null : PsiTreeUtil.findChildOfType(file, PsiComment.class);
    if (comment == null) throw new IncorrectOperationException("Incorrect comment \"" + text + "\"");
    return comment;
  }
}
