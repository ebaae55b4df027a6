// Stand-in for the host platform: the editor's background highlighting daemon: general highlighting, then the registered passes.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeHighlighting.TextEditorHighlightingPassRegistrar;
import com.intellij.codeInsight.daemon.impl.analysis.DefaultHighlightingSettingProvider;
import com.intellij.codeInsight.daemon.impl.analysis.FileHighlightingSetting;
import com.intellij.codeInspection.InspectionEngineWalker;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolderImpl;
import com.intellij.lang.annotation.AnnotationSession;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DaemonCodeAnalyzerEx {
  private static final ExtensionPointName<Object> ANNOTATOR_EP = ExtensionPointName.create("com.intellij.annotator");
  private static final ExtensionPointName<Object> LOCAL_INSPECTION_EP = ExtensionPointName.create("com.intellij.localInspection");

  private final Project myProject;
  private final Map<Document, List<HighlightInfo>> myHighlights = new IdentityHashMap<>();
  /** The modification stamp of each document when its general highlighting finished. */
  private final Map<Document, Long> myAnalyzedStamps = new IdentityHashMap<>();

  public DaemonCodeAnalyzerEx(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static DaemonCodeAnalyzerEx getInstanceEx(@NotNull Project project) {
    return project.getService(DaemonCodeAnalyzerEx.class);
  }

  public boolean isHighlightingAvailable(@Nullable PsiFile file) {
    if (file == null || !file.isPhysical()) return false;
    VirtualFile virtualFile = file.getViewProvider().getVirtualFile();
    return DefaultHighlightingSettingProvider.getSetting(myProject, virtualFile) != FileHighlightingSetting.SKIP_HIGHLIGHTING;
  }

  /** Whether the errors of the file's current text are all known. */
  public synchronized boolean isErrorAnalyzingFinished(@NotNull PsiFile file) {
    Document document = PsiDocumentManager.getInstance(myProject).getCachedDocument(file);
    Long stamp = document != null ? myAnalyzedStamps.get(document) : null;
    return stamp != null && stamp == document.getModificationStamp();
  }

  /**
   * Runs the highlightings of the document with at least this severity that intersect the range, until the processor
   * returns false; false then.
   */
  public static boolean processHighlights(@NotNull Document document,
                                          @NotNull Project project,
                                          @Nullable HighlightSeverity minSeverity,
                                          int startOffset,
                                          int endOffset,
                                          @NotNull Processor<? super HighlightInfo> processor) {
    List<HighlightInfo> infos;
    DaemonCodeAnalyzerEx analyzer = getInstanceEx(project);
    synchronized (analyzer) {
      infos = new ArrayList<>(analyzer.myHighlights.getOrDefault(document, List.of()));
    }
    for (HighlightInfo info : infos) {
      if (minSeverity != null && info.getSeverity().compareTo(minSeverity) < 0) continue;
      if (info.getActualEndOffset() < startOffset || info.getActualStartOffset() > endOffset) continue;
      if (!processor.process(info)) return false;
    }
    return true;
  }

  /**
   * What the daemon does for a file shown in an editor: commits the documents, runs the general highlighting (syntax
   * errors and annotators) and the enabled local inspections, then the passes of the registered highlighting pass factories, each collecting and then
   * applying its information.
   */
  public void runPasses(@NotNull PsiFile file, @NotNull Editor editor) {
    // Runs synchronously on the calling thread, unlike the host daemon, which highlights in the
    // background after the document changes.
    PsiDocumentManager.getInstance(myProject).commitAllDocuments();
    if (!isHighlightingAvailable(file)) return;
    Document document = editor.getDocument();
    List<HighlightInfo> infos = generalHighlighting(file);
    synchronized (this) {
      myHighlights.put(document, infos);
      myAnalyzedStamps.put(document, document.getModificationStamp());
    }
    for (TextEditorHighlightingPass pass : TextEditorHighlightingPassRegistrar.getInstance(myProject).instantiatePasses(file, editor)) {
      pass.collectInformation(new EmptyProgressIndicator());
      pass.applyInformationToEditor();
    }
  }

  @NotNull
  private List<HighlightInfo> generalHighlighting(@NotNull PsiFile file) {
    List<HighlightInfo> infos = new ArrayList<>();
    List<PsiElement> elements = InspectionEngineWalker.collect(file);
    for (PsiElement element : elements) {
      if (element instanceof PsiErrorElement) {
        int start = element.getTextRange().getStartOffset();
        infos.add(new HighlightInfo(HighlightInfoType.ERROR, HighlightSeverity.ERROR, start, element.getTextRange().getEndOffset(),
                                    ((PsiErrorElement)element).getErrorDescription()));
      }
    }
    String language = file.getLanguage().getID();
    for (ExtensionBean bean : ANNOTATOR_EP.getBeans()) {
      // Only an exact language ID or "any" matches here; the host also applies annotators
      // registered for the base language of a dialect.
      if (!language.equals(bean.getAttribute("language")) && !"any".equals(bean.getAttribute("language"))) continue;
      Object instance;
      try {
        instance = bean.getInstance();
      }
      catch (RuntimeException | LinkageError e) {
        continue;
      }
      if (!(instance instanceof Annotator)) continue;
      AnnotationHolderImpl holder = new AnnotationHolderImpl(new AnnotationSession(file), false);
      for (PsiElement element : elements) {
        try {
          if (element.isValid()) holder.runAnnotatorWithContext(element, (Annotator)instance);
        }
        catch (ProcessCanceledException e) {
          throw e;
        }
        catch (RuntimeException | LinkageError e) {
          // as in the host: a failing annotator loses its highlightings of that element only
        }
      }
      for (Annotation annotation : holder.getAnnotations()) {
        // Annotations at INFORMATION or lower are dropped here, while the host keeps them, for
        // example as text attribute highlightings.
        if (annotation.getSeverity().compareTo(HighlightSeverity.INFORMATION) <= 0) continue;
        infos.add(new HighlightInfo(HighlightInfoType.of(annotation.getSeverity(), annotation.getHighlightType()), annotation.getSeverity(),
                                    annotation.getStartOffset(), annotation.getEndOffset(), annotation.getMessage()));
      }
    }
    inspections(file, elements, language, infos);
    return infos;
  }

  /** The problems of the enabled local inspections of the language, at each inspection's level. */
  private void inspections(@NotNull PsiFile file, @NotNull List<PsiElement> elements, @NotNull String language, @NotNull List<HighlightInfo> infos) {
    InspectionManager manager = InspectionManager.getInstance(myProject);
    for (ExtensionBean bean : LOCAL_INSPECTION_EP.getBeans()) {
      String beanLanguage = bean.getAttribute("language");
      if (beanLanguage != null && !beanLanguage.isEmpty() && !beanLanguage.equals(language) && !beanLanguage.equals("any")) continue;
      // A missing enabledByDefault counts as enabled here, whereas the host treats it as false;
      // the inspection profile is not consulted either.
      if ("false".equals(bean.getAttribute("enabledByDefault"))) continue;
      HighlightSeverity level = severityOf(bean.getAttribute("level"));
      try {
        Object instance = bean.getInstance();
        if (!(instance instanceof LocalInspectionTool)) continue;
        LocalInspectionTool tool = (LocalInspectionTool)instance;
        ProblemsHolder holder = new ProblemsHolder(manager, file, false);
        LocalInspectionToolSession session = new LocalInspectionToolSession(file, 0, file.getTextLength());
        tool.inspectionStarted(session, false);
        PsiElementVisitor visitor = tool.buildVisitor(holder, true, session);
        for (PsiElement element : elements) {
          try {
            if (element.isValid()) element.accept(visitor);
          }
          catch (ProcessCanceledException e) {
            throw e;
          }
          catch (RuntimeException | LinkageError e) {
            // as in the host: a failing inspection loses its problems of that element only
          }
        }
        tool.inspectionFinished(session, holder);
        for (ProblemDescriptor descriptor : holder.getResults()) {
          PsiElement element = descriptor.getPsiElement();
          if (element == null || element.getContainingFile() != file) continue;
          TextRange range = element.getTextRange();
          TextRange inElement = descriptor.getTextRangeInElement();
          if (inElement != null) range = inElement.shiftRight(range.getStartOffset());
          ProblemHighlightType highlightType = descriptor.getHighlightType();
          HighlightSeverity severity = highlightType == ProblemHighlightType.ERROR || highlightType == ProblemHighlightType.GENERIC_ERROR
                                       ? HighlightSeverity.ERROR : level;
          infos.add(new HighlightInfo(HighlightInfoType.of(severity, highlightType), severity, range.getStartOffset(), range.getEndOffset(),
                                      descriptor.getDescriptionTemplate()));
        }
      }
      catch (ProcessCanceledException e) {
        throw e;
      }
      catch (RuntimeException | LinkageError e) {
        // an inspection that cannot be created or run gives no problems
      }
    }
  }

  @NotNull
  private static HighlightSeverity severityOf(@Nullable String level) {
    if (level == null) return HighlightSeverity.WARNING;
    switch (level) {
      case "ERROR":
        return HighlightSeverity.ERROR;
      case "WEAK WARNING":
        return HighlightSeverity.WEAK_WARNING;
      case "INFO":
      case "INFORMATION":
        return HighlightSeverity.INFORMATION;
      default:
        return HighlightSeverity.WARNING;
    }
  }
}
