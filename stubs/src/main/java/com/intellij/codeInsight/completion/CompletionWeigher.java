// Stand-in for the host platform: weighs completion items (registered under com.intellij.weigher key="completion").
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.Weigher;

public abstract class CompletionWeigher extends Weigher<LookupElement, CompletionLocation> {
}
