// Stand-in for the host: the `complete FILE LINE:COL [--smart] [--select TEXT]` command (runs the registered completion
// contributors of the file's language at the caret, sorts the items with the registered weighers and prints them;
// with --select inserts the item of that lookup string and prints the new text). Basic completion adds the variants of the
// reference at the caret and the live templates whose context fits; selecting a template expands it as Tab does.
package com.intellij.idea;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TemplateSettings;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.Weigher;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.ProximityLocation;
import com.intellij.psi.util.proximity.ProximityWeigher;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CompleteCommand {
  static final String USAGE = "usage: complete FILE LINE:COL [--smart] [--select TEXT]";
  private static final ExtensionPointName<Object> CONTRIBUTOR_EP = ExtensionPointName.create("com.intellij.completion.contributor");
  private static final ExtensionPointName<Object> WEIGHER_EP = ExtensionPointName.create("com.intellij.weigher");
  private static final ExtensionPointName<Object> TEMPLATE_CONTEXT_EP = ExtensionPointName.create("com.intellij.liveTemplateContext");

  private final Project myProject;

  CompleteCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    List<String> rest = new ArrayList<>(args);
    CompletionType type = rest.remove("--smart") ? CompletionType.SMART : CompletionType.BASIC;
    String select = null;
    int selectIndex = rest.indexOf("--select");
    if (selectIndex >= 0) {
      if (selectIndex + 1 >= rest.size()) throw new Main.CommandLineException(USAGE);
      select = rest.remove(selectIndex + 1);
      rest.remove(selectIndex);
    }
    if (rest.size() != 2) throw new Main.CommandLineException(USAGE);
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(rest.get(0)));
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, rest.get(1), USAGE);
    String prefix = identifierBefore(document.getCharsSequence(), offset);

    Editor editor = EditorFactory.getInstance().createEditor(document, myProject);
    try {
      editor.getCaretModel().moveToOffset(offset);
      CompletionParameters parameters = parameters(file, document, offset, type, editor);
      if (parameters == null) return 0;
      List<LookupElement> items = sorted(collect(parameters, prefix), parameters);
      if (select == null) {
        for (LookupElement item : items) {
          LookupElementPresentation presentation = new LookupElementPresentation();
          item.renderElement(presentation);
          String typeText = presentation.getTypeText();
          System.out.println(item.getLookupString() + (typeText == null || typeText.isEmpty() ? "" : "  " + typeText));
        }
        return 0;
      }
      for (LookupElement item : items) {
        if (item.getLookupString().equals(select)) {
          insert(item, file, editor, offset - prefix.length(), offset);
          PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
          manager.doPostponedOperationsAndUnblockDocument(document);
          manager.commitAllDocuments();
          System.out.print(document.getText());
          return 0;
        }
      }
      System.err.println("no item \"" + select + "\" at " + rest.get(1));
      return 1;
    }
    finally {
      EditorFactory.getInstance().releaseEditor(editor);
    }
  }

  /** The parameters at the caret: the position is in a copy of the file with the dummy identifier at the caret. */
  @Nullable
  private CompletionParameters parameters(@NotNull PsiFile file, @NotNull Document document, int offset,
                                          @NotNull CompletionType type, @NotNull Editor editor) {
    CharSequence text = document.getCharsSequence();
    // The IDE first calls each contributor's beforeCompletion, which may change the identifier put
    // into the copy, and by default inserts the untrimmed dummy identifier; here beforeCompletion
    // is never called and the trimmed one is always inserted.
    String copyText = text.subSequence(0, offset) + CompletionUtil.DUMMY_IDENTIFIER_TRIMMED + text.subSequence(offset, text.length());
    PsiFile copy = PsiFileFactory.getInstance(myProject).createFileFromText(file.getName(), file.getLanguage(), copyText);
    if (copy == null) return null;
    if (copy instanceof PsiFileImpl) ((PsiFileImpl)copy).setOriginalFile(file);
    copy.putUserData(CompletionUtil.DUMMY_OFFSET, offset);
    PsiElement position = copy.findElementAt(offset);
    if (position == null) return null;
    return new CompletionParameters(position, file, type, offset, 1, editor);
  }

  @NotNull
  private static List<LookupElement> collect(@NotNull CompletionParameters parameters, @NotNull String prefix) {
    List<LookupElement> items = new ArrayList<>();
    // In the IDE the result set's default matcher for this prefix is a CamelHumpMatcher.
    CompletionResultSet result = new CompletionResultSet(new PrefixMatcher(prefix), items);
    String language = parameters.getOriginalFile().getLanguage().getID();
    for (ExtensionBean bean : CONTRIBUTOR_EP.getBeans()) {
      String beanLanguage = bean.getAttribute("language");
      // Contributors are picked by exact language ID or "any", while the IDE's language extensions
      // also take those registered for the file language's base languages, so a dialect gets its
      // base language's contributors there but not here.
      if (beanLanguage != null && !beanLanguage.equals(language) && !beanLanguage.equals("any")) continue;
      Object instance = InspectCommand.createExtension(bean);
      if (!(instance instanceof CompletionContributor)) continue;
      try {
        ((CompletionContributor)instance).fillCompletionVariants(parameters, result);
      }
      catch (ProcessCanceledException e) {
        throw e;
      }
      catch (RuntimeException | LinkageError e) {
        System.err.println(bean.getImplementationClassName() + " failed: " + InspectCommand.rootCause(e));
      }
      if (result.isStopped()) break;
    }
    // In the IDE, reference variants and live templates come from registered contributors of their
    // own; here they are added after the contributor loop, and only for basic completion.
    if (parameters.getCompletionType() == CompletionType.BASIC && !result.isStopped()) {
      Set<String> names = new HashSet<>();
      for (LookupElement item : items) names.add(item.getLookupString());
      PsiFile copy = parameters.getPosition().getContainingFile();
      PsiReference reference = copy.findReferenceAt(parameters.getOffset());
      for (Object variant : reference == null ? new Object[0] : reference.getVariants()) {
        LookupElement item = variant instanceof LookupElement ? (LookupElement)variant
          : variant instanceof PsiNamedElement && ((PsiNamedElement)variant).getName() != null
          ? LookupElementBuilder.createWithSmartPointer(((PsiNamedElement)variant).getName(), (PsiElement)variant) : null;
        if (item != null && names.add(item.getLookupString())) result.addElement(item);
      }
      for (TemplateImpl template : TemplateSettings.getInstance().getTemplates()) {
        if (names.contains(template.getKey()) || !inContext(template, copy, parameters.getOffset())) continue;
        names.add(template.getKey());
        result.addElement(LookupElementBuilder.create(template.getKey()).withInsertHandler((context, item) -> {
          context.getDocument().deleteString(context.getStartOffset(), context.getTailOffset());
          TemplateManager.getInstance(context.getProject()).startTemplate(context.getEditor(), template);
        }));
      }
    }
    return items;
  }

  private static boolean inContext(@NotNull TemplateImpl template, @NotNull PsiFile file, int offset) {
    for (Object context : TEMPLATE_CONTEXT_EP.getExtensionList()) {
      if (context instanceof TemplateContextType && template.getTemplateContext().isEnabled((TemplateContextType)context) &&
          ((TemplateContextType)context).isInContext(file, offset)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Sorted as the lookup list shows them: higher priority first, then by the registered completion weighers and
   * proximity weighers (greater weights first), then by lookup string.
   */
  @NotNull
  private List<LookupElement> sorted(@NotNull List<LookupElement> items, @NotNull CompletionParameters parameters) {
    List<Weigher<LookupElement, CompletionLocation>> completionWeighers = new ArrayList<>();
    List<ProximityWeigher> proximityWeighers = new ArrayList<>();
    for (ExtensionBean bean : WEIGHER_EP.getBeans()) {
      Object instance = InspectCommand.createExtension(bean);
      if (instance instanceof CompletionWeigher && "completion".equals(bean.getAttribute("key"))) {
        completionWeighers.add((CompletionWeigher)instance);
      }
      else if (instance instanceof ProximityWeigher && "proximity".equals(bean.getAttribute("key"))) {
        proximityWeighers.add((ProximityWeigher)instance);
      }
    }
    CompletionLocation completionLocation = new CompletionLocation(parameters);
    ProximityLocation proximityLocation = new ProximityLocation(parameters.getPosition(), myProject);
    Map<LookupElement, List<Comparable>> weights = new HashMap<>();
    for (LookupElement item : items) {
      List<Comparable> w = new ArrayList<>();
      w.add(PrioritizedLookupElement.getPriority(item));
      for (Weigher<LookupElement, CompletionLocation> weigher : completionWeighers) {
        w.add(weigh(weigher, item, completionLocation));
      }
      PsiElement element = item.getPsiElement();
      for (ProximityWeigher weigher : proximityWeighers) {
        w.add(element == null ? null : weigh(weigher, element, proximityLocation));
      }
      weights.put(item, w);
    }
    List<LookupElement> result = new ArrayList<>(items);
    result.sort((a, b) -> {
      List<Comparable> wa = weights.get(a);
      List<Comparable> wb = weights.get(b);
      for (int i = 0; i < wa.size(); i++) {
        int c = compareWeights(wb.get(i), wa.get(i));
        if (c != 0) return c;
      }
      return a.getLookupString().compareTo(b.getLookupString());
    });
    return result;
  }

  @Nullable
  private static <T, L> Comparable weigh(@NotNull Weigher<T, L> weigher, @NotNull T element, @NotNull L location) {
    try {
      return weigher.weigh(element, location);
    }
    catch (ProcessCanceledException e) {
      throw e;
    }
    catch (RuntimeException | LinkageError e) {
      System.err.println(weigher + " failed: " + InspectCommand.rootCause(e));
      return null;
    }
  }

  /** Null weighs least; weights of different kinds are equal. */
  @SuppressWarnings("unchecked")
  private static int compareWeights(@Nullable Comparable a, @Nullable Comparable b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    try {
      return a.compareTo(b);
    }
    catch (ClassCastException e) {
      return 0;
    }
  }

  private void insert(@NotNull LookupElement item, @NotNull PsiFile file, @NotNull Editor editor, int start, int end) {
    WriteCommandAction.runWriteCommandAction(myProject, () -> {
      Document document = editor.getDocument();
      String lookupString = item.getLookupString();
      document.replaceString(start, end, lookupString);
      int tail = start + lookupString.length();
      editor.getCaretModel().moveToOffset(tail);
      PsiDocumentManager.getInstance(myProject).commitDocument(document);
      item.handleInsert(new InsertionContext(editor, file, start, tail));
    });
  }

  @NotNull
  private static String identifierBefore(@NotNull CharSequence text, int offset) {
    int start = offset;
    while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    return text.subSequence(start, offset).toString();
  }
}
