// Stand-in for the host: the `inspect FILE` command (syntax errors, annotators and local inspections, as the editor shows them).
package com.intellij.idea;

import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionEngineWalker;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.QuickFix;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.ExternalAnnotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InspectCommand {
  private static final ExtensionPointName<Object> ANNOTATOR_EP = ExtensionPointName.create("com.intellij.annotator");
  private static final ExtensionPointName<Object> EXTERNAL_ANNOTATOR_EP = ExtensionPointName.create("com.intellij.externalAnnotator");
  private static final ExtensionPointName<Object> LOCAL_INSPECTION_EP = ExtensionPointName.create("com.intellij.localInspection");

  private final Project myProject;
  private final List<Problem> myProblems = new ArrayList<>();
  private final Set<String> myReportedFailures = new HashSet<>();
  private String myText = "";

  InspectCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    Path path = Main.argumentPath(args.isEmpty() ? null : args.get(0));
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
    if (virtualFile == null || virtualFile.isDirectory()) throw new Main.CommandLineException("no such file: " + path);
    PsiFile file = PsiManager.getInstance(myProject).findFile(virtualFile);
    if (file == null) throw new Main.CommandLineException("not a source file of a registered language: " + path);

    if (DefaultHighlightingSettingProvider.getSetting(myProject, virtualFile) == FileHighlightingSetting.SKIP_HIGHLIGHTING) {
      System.err.println("highlighting skipped: " + path);
      return 0;
    }
    LineIndex lines = new LineIndex(file.getText());
    for (Problem problem : problems(file)) {
      StringBuilder sb = new StringBuilder();
      sb.append(lines.at(problem.offset)).append("  ").append(problem.id).append("  ").append(problem.message);
      if (!problem.fixes.isEmpty()) sb.append("  ").append(problem.fixNames());
      System.out.println(sb);
    }
    return 0;
  }

  /** The problems the editor shows in the file (syntax errors, annotations, inspections), by offset, with their fixes. */
  @NotNull
  List<Problem> problems(@NotNull PsiFile file) {
    myText = file.getText();
    myProblems.clear();
    List<PsiElement> elements = InspectionEngineWalker.collect(file);
    String language = file.getLanguage().getID();
    collectSyntaxErrors(elements);
    runAnnotators(file, elements, language);
    runExternalAnnotators(file, language);
    runInspections(file, elements, language);
    myProblems.sort(Comparator.comparingInt(p -> p.offset));
    return new ArrayList<>(myProblems);
  }

  private void collectSyntaxErrors(@NotNull List<PsiElement> elements) {
    for (PsiElement element : elements) {
      if (element instanceof PsiErrorElement) {
        add(element.getTextRange(), "syntax", ((PsiErrorElement)element).getErrorDescription(), List.of(), null);
      }
    }
  }

  private void runAnnotators(@NotNull PsiFile file, @NotNull List<PsiElement> elements, @NotNull String language) {
    for (ExtensionBean bean : ANNOTATOR_EP.getBeans()) {
      if (!forLanguage(bean, language, false)) continue;
      Object instance = create(bean);
      if (!(instance instanceof Annotator)) continue;
      Annotator annotator = (Annotator)instance;
      String id = annotator.getClass().getSimpleName();
      AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file), false);
      for (PsiElement element : elements) {
        guarded(id, element, () -> {
          if (element.isValid()) holder.runAnnotatorWithContext(element, annotator);
        });
      }
      addAnnotations(holder, id);
    }
  }

  /** External annotators: information collected, then the (slow) annotation work, then applied to the file. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private void runExternalAnnotators(@NotNull PsiFile file, @NotNull String language) {
    for (ExtensionBean bean : EXTERNAL_ANNOTATOR_EP.getBeans()) {
      if (!forLanguage(bean, language, false)) continue;
      Object instance = create(bean);
      if (!(instance instanceof ExternalAnnotator)) continue;
      ExternalAnnotator annotator = (ExternalAnnotator)instance;
      String id = annotator.getClass().getSimpleName();
      AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file), false);
      guarded(id, file, () -> {
        Object info = annotator.collectInformation(file);
        Object result = info != null ? annotator.doAnnotate(info) : null;
        if (result != null) annotator.apply(file, result, holder);
      });
      addAnnotations(holder, id);
    }
  }

  private void addAnnotations(@NotNull AnnotationHolderImpl holder, @NotNull String id) {
    for (Annotation annotation : holder.getAnnotations()) {
      String message = annotation.getMessage();
      if (message == null || message.isEmpty() || annotation.getSeverity().myVal <= HighlightSeverity.TEXT_ATTRIBUTES.myVal) continue;
      add(annotation.getTextRange(), id, render(message, myText, annotation.getTextRange()), new ArrayList<>(annotation.getFixList()), null);
    }
  }

  private void runInspections(@NotNull PsiFile file, @NotNull List<PsiElement> elements, @NotNull String language) {
    InspectionManager manager = InspectionManager.getInstance(myProject);
    for (ExtensionBean bean : LOCAL_INSPECTION_EP.getBeans()) {
      if (!forLanguage(bean, language, true)) continue;
      Object instance = create(bean);
      if (!(instance instanceof LocalInspectionTool)) continue;
      LocalInspectionTool tool = (LocalInspectionTool)instance;
      String shortName = bean.getAttribute("shortName");
      String id = shortName != null && !shortName.isEmpty() ? shortName : tool.getShortName();
      ProblemsHolder holder = new ProblemsHolder(manager, file, true);
      guarded(id, file, () -> {
        LocalInspectionToolSession session = new LocalInspectionToolSession(file, 0, file.getTextLength());
        tool.inspectionStarted(session, true);
        PsiElementVisitor visitor = tool.buildVisitor(holder, true, session);
        for (PsiElement element : elements) {
          guarded(id, element, () -> {
            if (element.isValid()) element.accept(visitor);
          });
        }
        tool.inspectionFinished(session, holder);
      });
      for (ProblemDescriptor descriptor : holder.getResults()) {
        PsiElement element = descriptor.getStartElement();
        // as in the editor: only problems in this file are shown
        if (element == null || element.getContainingFile() != file) continue;
        TextRange range = rangeOf(descriptor);
        if (range == null) continue;
        List<Object> fixes = new ArrayList<>();
        QuickFix<?>[] quickFixes = descriptor.getFixes();
        if (quickFixes != null) fixes.addAll(Arrays.asList(quickFixes));
        add(range, id, render(descriptor.getDescriptionTemplate(), myText, range), fixes, descriptor);
      }
    }
  }

  /** Whether a bean with a language attribute applies to the language; one without applies to all only if allowed. */
  private static boolean forLanguage(@NotNull ExtensionBean bean, @NotNull String language, boolean anyIfAbsent) {
    String beanLanguage = bean.getAttribute("language");
    if (beanLanguage == null || beanLanguage.isEmpty()) return anyIfAbsent;
    return beanLanguage.equals(language) || beanLanguage.equals("any");
  }

  /** The extension's instance, or null (reported) when it cannot be created. */
  @Nullable
  static Object createExtension(@NotNull ExtensionBean bean) {
    try {
      return bean.getInstance();
    }
    catch (RuntimeException | LinkageError e) {
      System.err.println("cannot create " + bean.getImplementationClassName() + ": " + rootCause(e));
      return null;
    }
  }

  @Nullable
  private Object create(@NotNull ExtensionBean bean) {
    try {
      return bean.getInstance();
    }
    catch (RuntimeException | LinkageError e) {
      String name = bean.getImplementationClassName();
      if (myReportedFailures.add("create " + name)) {
        System.err.println("cannot create " + name + ": " + rootCause(e));
      }
      return null;
    }
  }

  @NotNull
  static Throwable rootCause(@NotNull Throwable e) {
    while (e.getCause() != null && e.getCause() != e) e = e.getCause();
    return e;
  }

  /** Runs the work; a failure other than a cancellation is reported as the failure of id at element. */
  private void guarded(@NotNull String id, @NotNull PsiElement element, @NotNull Runnable work) {
    try {
      work.run();
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (RuntimeException | LinkageError e) {
      if (myReportedFailures.add(id + " " + e.getClass().getName())) {
        System.err.println(id + " failed on " + element + ": " + rootCause(e));
        if (Boolean.getBoolean("idea.log.debug")) e.printStackTrace(System.err);
      }
    }
  }

  @Nullable
  private static TextRange rangeOf(@NotNull ProblemDescriptor descriptor) {
    if (descriptor instanceof ProblemDescriptorBase) return ((ProblemDescriptorBase)descriptor).getTextRange();
    PsiElement element = descriptor.getPsiElement();
    if (element == null) return null;
    TextRange range = element.getTextRange();
    TextRange inElement = descriptor.getTextRangeInElement();
    return inElement != null ? inElement.shiftRight(range.getStartOffset()) : range;
  }

  @NotNull
  static String fixName(@NotNull Object fix) {
    try {
      return fix instanceof IntentionAction ? ((IntentionAction)fix).getText() : ((QuickFix<?>)fix).getName();
    }
    catch (RuntimeException e) {
      return fix.getClass().getSimpleName();
    }
  }

  /** The message as the editor shows it: #ref is the problem's text, #loc is dropped, HTML markup is removed. */
  @NotNull
  static String render(@NotNull String template, @NotNull String fileText, @NotNull TextRange range) {
    String message = template;
    if (message.contains("#ref")) {
      int start = Math.max(0, Math.min(range.getStartOffset(), fileText.length()));
      int end = Math.max(start, Math.min(range.getEndOffset(), fileText.length()));
      message = message.replace("#ref", fileText.substring(start, end));
    }
    message = message.replace("#loc", "");
    message = message.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^<>]+>", "");
    message = message.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ").replace("&#39;", "'").replace("&amp;", "&");
    return message.trim();
  }

  private void add(@NotNull TextRange range, @NotNull String id, @NotNull String message, @NotNull List<Object> fixes,
                   @Nullable ProblemDescriptor descriptor) {
    myProblems.add(new Problem(range, id, message, fixes, descriptor));
  }

  /** A problem as the editor shows it: its range, the id of what reported it, the message and its fixes (quick fixes or intention actions). */
  static final class Problem {
    final int offset;
    final TextRange range;
    final String id;
    final String message;
    final List<Object> fixes;
    @Nullable final ProblemDescriptor descriptor;

    Problem(@NotNull TextRange range, @NotNull String id, @NotNull String message, @NotNull List<Object> fixes,
            @Nullable ProblemDescriptor descriptor) {
      this.offset = range.getStartOffset();
      this.range = range;
      this.id = id;
      this.message = message;
      this.fixes = fixes;
      this.descriptor = descriptor;
    }

    @NotNull
    List<String> fixNames() {
      List<String> names = new ArrayList<>();
      for (Object fix : fixes) names.add(fixName(fix));
      return names;
    }
  }
}
