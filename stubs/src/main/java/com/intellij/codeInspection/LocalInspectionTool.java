// Stand-in for the host platform: an inspection run over one file at a time through a PSI visitor.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  @NotNull
  public String getID() {
    return getShortName();
  }

  public boolean runForWholeFile() {
    return false;
  }

  /** By default a visitor that runs {@link #checkFile} when it meets the file. */
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitFile(@NotNull PsiFile file) {
        ProblemDescriptor[] problems = checkFile(file, holder.getManager(), isOnTheFly);
        if (problems != null) {
          for (ProblemDescriptor problem : problems) holder.registerProblem(problem);
        }
      }
    };
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    return buildVisitor(holder, isOnTheFly);
  }

  public ProblemDescriptor @Nullable [] checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, boolean isOnTheFly) {
    return null;
  }

  public void inspectionStarted(@NotNull LocalInspectionToolSession session, boolean isOnTheFly) {
  }

  public void inspectionFinished(@NotNull LocalInspectionToolSession session, @NotNull ProblemsHolder problemsHolder) {
  }

  /** Runs the tool over every element of the file (depth first, the file first) and returns what it found. */
  @NotNull
  public List<ProblemDescriptor> processFile(@NotNull PsiFile file, @NotNull InspectionManager manager) {
    ProblemsHolder holder = new ProblemsHolder(manager, file, false);
    LocalInspectionToolSession session = new LocalInspectionToolSession(file, 0, file.getTextLength());
    inspectionStarted(session, false);
    PsiElementVisitor visitor = buildVisitor(holder, false, session);
    InspectionEngineWalker.walk(file, visitor);
    inspectionFinished(session, holder);
    return new ArrayList<>(holder.getResults());
  }
}
