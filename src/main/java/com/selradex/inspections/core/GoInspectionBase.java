package com.selradex.inspections.core;

import com.selradex.i18n.GoBundle;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoVisitor;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.PropertyKey;

/**
 * Base of the Go inspections that report through a {@link GoProblemsHolder}: the visitor is built
 * only for Go files that {@link #shouldProcessFile} accepts and the inspection is enabled on.
 */
public abstract class GoInspectionBase extends LocalInspectionTool {
  /** In a problem's message, stands for the text of the element the problem is reported on. */
  protected static final String REF = "#ref";

  @NotNull
  @Override
  public final PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    PsiFile file = session.getFile();
    if (!(file instanceof GoFile) || !shouldProcessFile(file)) return PsiElementVisitor.EMPTY_VISITOR;
    GoFile goFile = (GoFile)file;
    if (!isEnabled(goFile.getProject()) || !isEnabledOnFile(goFile)) return PsiElementVisitor.EMPTY_VISITOR;
    return buildGoVisitor(new GoProblemsHolder(holder), session);
  }

  @NotNull
  @Override
  public final PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return buildVisitor(holder, isOnTheFly, new LocalInspectionToolSession(holder.getFile(), 0, holder.getFile().getTextLength()));
  }

  @NotNull
  protected GoVisitor buildGoVisitor(@NotNull GoProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    return new GoVisitor();
  }

  /** Whether the inspection runs at all in the project. */
  public boolean isEnabled(@NotNull Project project) {
    return true;
  }

  /** Whether the inspection runs on this file. */
  public boolean isEnabledOnFile(@NotNull GoFile file) {
    return true;
  }

  @NotNull
  @Override
  public String getGroupDisplayName() {
    return "Go";
  }

  /**
   * Whether Go inspections and the annotator look at the file at all: a valid Go file with a
   * package clause and text (a file the lexer could not even start is left to the parser's errors).
   */
  public static boolean shouldProcessFile(@NotNull PsiFile file) {
    return file instanceof GoFile && file.isValid() && file.getTextLength() > 0;
  }

  @NotNull
  protected static GoInspectionMessage message(@NotNull @PropertyKey(resourceBundle = GoBundle.BUNDLE) String key, Object @NotNull ... params) {
    return GoInspectionMessageWithI18n.message(key, params);
  }

  /** A message of a developer-facing inspection; read from the same bundle. */
  @NotNull
  protected static GoInspectionMessage devMessage(@NotNull @PropertyKey(resourceBundle = GoBundle.BUNDLE) String key, Object @NotNull ... params) {
    return GoInspectionMessageWithI18n.message(key, params);
  }

  /** The text of a code element or name as shown in messages. */
  @NotNull
  @Nls
  protected static String code(@Nullable Object codeOrElement) {
    return GoInspectionProblemUtil.code(codeOrElement);
  }

  /** The highlight type to use on the element instead of the one the inspection's level gives. */
  @NotNull
  protected static ProblemHighlightType nonDefaultHighlightingType(@NotNull ProblemHighlightType type, @NotNull PsiElement element) {
    return type;
  }
}
