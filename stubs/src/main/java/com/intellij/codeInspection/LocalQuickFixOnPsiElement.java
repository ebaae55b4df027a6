// Stand-in for the host platform: a local quick fix bound to the elements it fixes.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  /**
   * This stub keeps the elements themselves, so once one is invalidated (for example by a reparse)
   * getStartElement and getEndElement give null, whereas the platform keeps smart pointers that
   * can find an equivalent element again after a reparse.
   */
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;

  protected LocalQuickFixOnPsiElement(@NotNull PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(@NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    myStartElement = startElement;
    myEndElement = endElement;
  }

  @NotNull
  @Override
  public final String getName() {
    return getText();
  }

  @NotNull
  public abstract String getText();

  @Nullable
  public PsiElement getStartElement() {
    return myStartElement != null && myStartElement.isValid() ? myStartElement : null;
  }

  @Nullable
  public PsiElement getEndElement() {
    return myEndElement != null && myEndElement.isValid() ? myEndElement : null;
  }

  public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
    return true;
  }

  public abstract void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement);

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    applyFix();
  }

  public void applyFix() {
    PsiElement startElement = getStartElement();
    PsiElement endElement = getEndElement();
    if (startElement == null || endElement == null) return;
    PsiFile file = startElement.getContainingFile();
    if (file == null) return;
    Project project = startElement.getProject();
    if (isAvailable(project, file, startElement, endElement)) {
      invoke(project, file, startElement, endElement);
    }
  }
}
