// Stand-in for the host's spellchecker plug-in: the inspection that reports words missing from the word lists.
package com.intellij.spellchecker.inspections;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.spellchecker.SpellCheckerManager;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpellCheckingInspection extends LocalInspectionTool {
  public static final String SHORT_NAME = "SpellCheckingInspection";
  private static final ExtensionPointName<SpellcheckingStrategy> SUPPORT_EP = ExtensionPointName.create("com.intellij.spellchecker.support");

  @NotNull
  @Override
  public String getShortName() {
    return SHORT_NAME;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return "Typo";
  }

  /**
   * Each element is checked with the tokenizer the strategy of its language gives; languages
   * without a registered strategy are not checked.
   */
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    SpellCheckerManager manager = SpellCheckerManager.getInstance(holder.getProject());
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        SpellcheckingStrategy strategy = getStrategy(element.getLanguage());
        // Only the first strategy registered for the language is asked, and if its isMyContext
        // rejects the element the element goes unchecked; the spellchecker plug-in instead tries
        // each strategy for the language until one accepts it.
        if (strategy == null || !strategy.isMyContext(element)) return;
        @SuppressWarnings("unchecked") Tokenizer<PsiElement> tokenizer = strategy.getTokenizer(element);
        tokenizer.tokenize(element, new MyTokenConsumer(holder, manager));
      }
    };
  }

  @Nullable
  private static SpellcheckingStrategy getStrategy(@NotNull Language language) {
    for (ExtensionBean bean : SUPPORT_EP.getBeans()) {
      if (language.getID().equals(bean.getAttribute("language")) && bean.getInstance() instanceof SpellcheckingStrategy) {
        return (SpellcheckingStrategy)bean.getInstance();
      }
    }
    return null;
  }

  private static final class MyTokenConsumer extends TokenConsumer {
    @NotNull private final ProblemsHolder myHolder;
    @NotNull private final SpellCheckerManager myManager;

    MyTokenConsumer(@NotNull ProblemsHolder holder, @NotNull SpellCheckerManager manager) {
      myHolder = holder;
      myManager = manager;
    }

    @Override
    public void consumeToken(@NotNull PsiElement element, @NotNull String text, boolean useRename, int offset,
                             @NotNull TextRange rangeToCheck, @NotNull Splitter splitter) {
      List<TextRange> words = new ArrayList<>();
      splitter.split(text, rangeToCheck, words::add);
      for (TextRange range : words) {
        String word = text.substring(range.getStartOffset(), range.getEndOffset());
        if (!myManager.hasProblem(word)) continue;
        TextRange inElement = new TextRange(offset + range.getStartOffset(), offset + range.getEndOffset());
        // useRename is ignored here, so only the accept fix is offered, where the plug-in also
        // offers rename fixes for names.
        myHolder.registerProblem(element, "Typo: In word '" + word + "'", ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                 inElement, new AcceptWordFix(word));
      }
    }
  }

  private static final class AcceptWordFix implements LocalQuickFix {
    @NotNull private final String myWord;

    AcceptWordFix(@NotNull String word) {
      myWord = word;
    }

    @NotNull
    @Override
    public String getName() {
      return "Save '" + myWord + "' to dictionary";
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return "Save to dictionary";
    }

    @Override
    public boolean startInWriteAction() {
      return false;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // The word goes only into this project's in-memory set and is not saved to a dictionary as
      // in the plug-in.
      SpellCheckerManager.getInstance(project).acceptWordAsCorrect(myWord);
    }
  }
}
