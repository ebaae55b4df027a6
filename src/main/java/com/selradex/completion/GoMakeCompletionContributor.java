package com.selradex.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;

/**
 * Smart completion of "make(T)" where a map, slice or channel is expected.
 */
public class GoMakeCompletionContributor extends CompletionContributor {
  public GoMakeCompletionContributor() {
    extend(CompletionType.SMART, PlatformPatterns.psiElement(PsiElement.class), new MakeSmartCompletionProvider());
  }
}
