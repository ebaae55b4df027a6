// Stand-in for the host platform: runs an external annotator on a file and turns its annotations into problems.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class ExternalAnnotatorInspectionVisitor {
  private ExternalAnnotatorInspectionVisitor() {
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static ProblemDescriptor @NotNull [] checkFileWithExternalAnnotator(@NotNull PsiFile file,
                                                                             @NotNull InspectionManager manager,
                                                                             boolean isOnTheFly,
                                                                             @NotNull ExternalAnnotator annotator) {
    // Runs even when `isOnTheFly` is true; the platform returns an empty array in that case, since
    // the external annotator already reports through editor highlighting.
    Object info = annotator.collectInformation(file);
    if (info == null) return ProblemDescriptor.EMPTY_ARRAY;
    Object result = annotator.doAnnotate(info);
    if (result == null) return ProblemDescriptor.EMPTY_ARRAY;
    AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file), true);
    annotator.apply(file, result, holder);
    List<ProblemDescriptor> problems = new ArrayList<>();
    for (Annotation annotation : holder.getAnnotations()) {
      if (annotation.getMessage() == null || annotation.getSeverity().myVal <= HighlightSeverity.INFORMATION.myVal) continue;
      TextRange range = annotation.getTextRange();
      PsiElement element = file.findElementAt(range.getStartOffset());
      while (element != null && !element.getTextRange().contains(range)) element = element.getParent();
      if (element == null) continue;
      List<LocalQuickFix> fixes = new ArrayList<>();
      for (IntentionAction fix : annotation.getFixList()) {
        fixes.add(fix instanceof AnnotationHolderImpl.QuickFixAction ? ((AnnotationHolderImpl.QuickFixAction)fix).getFix() : new IntentionWrapper(fix));
      }
      problems.add(manager.createProblemDescriptor(element, range.shiftLeft(element.getTextRange().getStartOffset()), annotation.getMessage(),
                                                   annotation.getSeverity() == HighlightSeverity.ERROR ? ProblemHighlightType.ERROR
                                                                                                     : ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
                                                   isOnTheFly, fixes.toArray(LocalQuickFix.EMPTY_ARRAY)));
    }
    return problems.toArray(ProblemDescriptor.EMPTY_ARRAY);
  }
}
