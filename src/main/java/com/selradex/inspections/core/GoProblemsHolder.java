/*
 * Forwards to the host's ProblemsHolder and turns each GoInspectionMessage into its text at the
 * moment of registration. The overloads without a highlight type pass GENERIC_ERROR_OR_WARNING,
 * which leaves the level to the inspection's settings.
 */
package com.selradex.inspections.core;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The problems holder the Go inspections report to: it wraps the host's holder and takes
 * {@link GoInspectionMessage}s instead of plain strings.
 */
public class GoProblemsHolder {
  @NotNull private final ProblemsHolder myHolder;

  public GoProblemsHolder(@NotNull ProblemsHolder holder) {
    myHolder = holder;
  }

  @NotNull
  public ProblemsHolder getHolder() {
    return myHolder;
  }

  @NotNull
  public Project getProject() {
    return myHolder.getProject();
  }

  @NotNull
  public PsiFile getFile() {
    return myHolder.getFile();
  }

  @NotNull
  public InspectionManager getManager() {
    return myHolder.getManager();
  }

  public boolean isOnTheFly() {
    return myHolder.isOnTheFly();
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull GoInspectionMessage message, LocalQuickFix @Nullable ... fixes) {
    registerProblem(element, message, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement element,
                              @NotNull GoInspectionMessage message,
                              @NotNull ProblemHighlightType highlightType,
                              LocalQuickFix @Nullable ... fixes) {
    myHolder.registerProblem(element, message.getText(), highlightType, fixes);
  }

  public void registerProblem(@NotNull PsiElement element,
                              @NotNull GoInspectionMessage message,
                              @NotNull ProblemHighlightType highlightType,
                              @Nullable TextRange rangeInElement,
                              LocalQuickFix @Nullable ... fixes) {
    // rangeInElement narrows the highlight to a part of the element.
    myHolder.registerProblem(element, message.getText(), highlightType, rangeInElement, fixes);
  }

  public void registerProblem(@NotNull PsiElement element, @NotNull GoInspectionMessage message, @NotNull ProblemGroup problemGroup) {
    registerProblem(element, message, problemGroup, ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
  }

  /**
   * The descriptor is built here through the manager, so that the problem group can be set on it
   * before registering. It carries no quick fixes.
   */
  public void registerProblem(@NotNull PsiElement element,
                              @NotNull GoInspectionMessage message,
                              @NotNull ProblemGroup problemGroup,
                              @NotNull ProblemHighlightType highlightType) {
    // The on-the-fly flag comes from the wrapped holder, so the descriptor matches the run it is
    // reported in.
    ProblemDescriptor descriptor = myHolder.getManager().createProblemDescriptor(
      element, message.getText(), myHolder.isOnTheFly(), LocalQuickFix.EMPTY_ARRAY, highlightType);
    descriptor.setProblemGroup(problemGroup);
    myHolder.registerProblem(descriptor);
  }

  public void registerProblem(@NotNull ProblemDescriptor descriptor) {
    myHolder.registerProblem(descriptor);
  }
}
