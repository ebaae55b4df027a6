// Stand-in for the host platform: collects word searches that searchers ask for; the reference search runs them.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestCollector {
  /** One requested word search: occurrences of the word whose references resolve to the target. */
  public static final class WordRequest {
    public final String word;
    public final SearchScope scope;
    public final boolean caseSensitive;
    public final PsiElement target;

    WordRequest(@NotNull String word, @NotNull SearchScope scope, boolean caseSensitive, @NotNull PsiElement target) {
      this.word = word;
      this.scope = scope;
      this.caseSensitive = caseSensitive;
      this.target = target;
    }
  }

  private final List<WordRequest> myWordRequests = new ArrayList<>();

  public void searchWord(@NotNull String word, @NotNull SearchScope searchScope, boolean caseSensitive, @NotNull PsiElement searchTarget) {
    synchronized (myWordRequests) {
      myWordRequests.add(new WordRequest(word, searchScope, caseSensitive, searchTarget));
    }
  }

  /** Takes the collected requests (they are run once). */
  @NotNull
  public List<WordRequest> takeWordRequests() {
    synchronized (myWordRequests) {
      List<WordRequest> result = new ArrayList<>(myWordRequests);
      myWordRequests.clear();
      return result;
    }
  }
}
