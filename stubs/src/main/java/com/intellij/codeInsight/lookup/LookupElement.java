// Stand-in for the host platform: one item of a completion or template lookup list.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LookupElement extends UserDataHolderBase {
  public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

  /** The text the item inserts and is matched by. */
  @NotNull
  public abstract String getLookupString();

  /** The object the item stands for; the item itself unless it says otherwise. */
  @NotNull
  public Object getObject() {
    return this;
  }

  /** The PSI element the item stands for, if any. */
  @Nullable
  public PsiElement getPsiElement() {
    Object o = getObject();
    return o instanceof PsiElement ? (PsiElement)o : null;
  }

  /** Fills how the item is shown in the list: by default its lookup string. */
  public void renderElement(@NotNull LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  /** Called after the lookup string has been inserted in the document. */
  public void handleInsert(@NotNull InsertionContext context) {
  }

  @Override
  public String toString() {
    return getLookupString();
  }
}
