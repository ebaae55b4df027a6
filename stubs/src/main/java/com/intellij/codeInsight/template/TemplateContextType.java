// Stand-in for the host platform: a liveTemplateContext, the kind of place a live template may be expanded in.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public abstract class TemplateContextType {
  @NotNull private final String myContextId;
  @NotNull private final String myPresentableName;

  protected TemplateContextType(@NotNull String id, @NotNull String presentableName) {
    myContextId = id;
    myPresentableName = presentableName;
  }

  /** The id that templates name in their {@code <context>} options. */
  @NotNull
  public String getContextId() {
    return myContextId;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  /** Whether a template of this context may be expanded at the offset of the file. */
  public abstract boolean isInContext(@NotNull PsiFile file, int offset);
}
