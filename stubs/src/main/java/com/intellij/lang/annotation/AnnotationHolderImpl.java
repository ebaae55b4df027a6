// Stand-in for the host platform: the annotation holder the start passes to annotators; keeps what they create.
package com.intellij.lang.annotation;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the platform class, which is itself a list of the annotations, this stub keeps them in a
 * separate list that getAnnotations returns read-only.
 */
public class AnnotationHolderImpl implements AnnotationHolder {
  private final boolean myBatchMode;
  private final List<Annotation> myAnnotations = new ArrayList<>();
  private PsiElement myCurrentElement;

  /**
   * The session is ignored here, while the platform holder keeps it.
   */
  public AnnotationHolderImpl(@NotNull AnnotationSession session, boolean batchMode) {
    myBatchMode = batchMode;
  }

  /** Sets the element (and annotator) being annotated: a new annotation covers this element unless given a range. */
  public void runAnnotatorWithContext(@NotNull PsiElement element, @NotNull Annotator annotator) {
    myCurrentElement = element;
    try {
      annotator.annotate(element, this);
    }
    finally {
      myCurrentElement = null;
    }
  }

  @NotNull
  public List<Annotation> getAnnotations() {
    return Collections.unmodifiableList(myAnnotations);
  }

  @NotNull
  @Override
  public AnnotationBuilder newAnnotation(@NotNull HighlightSeverity severity, @NotNull String message) {
    return new Builder(severity, message);
  }

  @Override
  public boolean isBatchMode() {
    return myBatchMode;
  }

  private final class Builder implements AnnotationBuilder {
    private final HighlightSeverity mySeverity;
    private final String myMessage;
    private TextRange myRange;
    private boolean myCreated;
    private final List<IntentionAction> myFixes = new ArrayList<>();

    Builder(@NotNull HighlightSeverity severity, @Nullable String message) {
      mySeverity = severity;
      myMessage = message;
    }

    @NotNull
    @Override
    public AnnotationBuilder range(@NotNull TextRange range) {
      myRange = range;
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder range(@NotNull ASTNode element) {
      return range(element.getTextRange());
    }

    @NotNull
    @Override
    public AnnotationBuilder range(@NotNull PsiElement element) {
      return range(element.getTextRange());
    }

    @NotNull
    @Override
    public AnnotationBuilder afterEndOfLine() {
      // Ignored in this stub, unlike the platform, where this and the next two setters change
      // where the created annotation is placed, how it is drawn and what its tooltip says.
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder textAttributes(@NotNull TextAttributesKey key) {
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder tooltip(@NotNull String tooltip) {
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder withFix(@NotNull IntentionAction fix) {
      myFixes.add(fix);
      return this;
    }

    @NotNull
    @Override
    public FixBuilder newFix(@NotNull IntentionAction fix) {
      return new FixBuilderImpl(this, fix);
    }

    @NotNull
    @Override
    public FixBuilder newLocalQuickFix(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor problemDescriptor) {
      return new FixBuilderImpl(this, new QuickFixAction(fix, problemDescriptor));
    }

    @Override
    public void create() {
      if (myCreated) throw new IllegalStateException("Annotation was already created");
      myCreated = true;
      TextRange range = myRange;
      if (range == null) {
        if (myCurrentElement == null) throw new IllegalStateException("No range given for an annotation made outside of an annotator call");
        range = myCurrentElement.getTextRange();
      }
      Annotation annotation = new Annotation(range.getStartOffset(), range.getEndOffset(), mySeverity, myMessage);
      for (IntentionAction fix : myFixes) annotation.registerFix(fix);
      myAnnotations.add(annotation);
    }
  }

  private static final class FixBuilderImpl implements AnnotationBuilder.FixBuilder {
    private final Builder myBuilder;
    private final IntentionAction myFix;

    FixBuilderImpl(@NotNull Builder builder, @NotNull IntentionAction fix) {
      myBuilder = builder;
      myFix = fix;
    }

    @NotNull
    @Override
    public AnnotationBuilder.FixBuilder range(@NotNull TextRange range) {
      // The fix range is ignored here, unlike the platform, which offers the fix only within that
      // range.
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder.FixBuilder key(@NotNull Object key) {
      // The key is ignored here, while the platform uses it to tie the fix to an inspection's
      // settings.
      return this;
    }

    @NotNull
    @Override
    public AnnotationBuilder registerFix() {
      return myBuilder.withFix(myFix);
    }
  }

  /** A local quick fix offered as an intention of an annotation. */
  public static final class QuickFixAction implements IntentionAction {
    private final LocalQuickFix myFix;
    private final ProblemDescriptor myDescriptor;

    public QuickFixAction(@NotNull LocalQuickFix fix, @NotNull ProblemDescriptor descriptor) {
      myFix = fix;
      myDescriptor = descriptor;
    }

    @NotNull
    public LocalQuickFix getFix() {
      return myFix;
    }

    @NotNull
    @Override
    public String getText() {
      return myFix.getName();
    }

    @NotNull
    @Override
    public String getFamilyName() {
      return myFix.getFamilyName();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @Nullable Editor editor, @NotNull PsiFile file) {
      PsiElement element = myDescriptor.getPsiElement();
      return element != null && element.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, @Nullable Editor editor, @NotNull PsiFile file) {
      myFix.applyFix(project, myDescriptor);
    }

    @Override
    public boolean startInWriteAction() {
      return myFix.startInWriteAction();
    }
  }
}
