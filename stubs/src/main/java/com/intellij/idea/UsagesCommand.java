// Stand-in for the host: the `usages FILE LINE:COL` command (Find Usages of the element at the caret: one line a usage, under its package group).
package com.intellij.idea;

import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.find.impl.FindManagerImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.PackageGroupRuleProvider;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;
import com.intellij.usages.rules.UsageGroupingRule;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UsagesCommand {
  static final String USAGE = "usage: usages FILE LINE:COL";

  private final Project myProject;
  private final Set<String> myReportedFailures = new HashSet<>();

  UsagesCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 2) throw new Main.CommandLineException(USAGE);
    Path path = Main.argumentPath(args.get(0));
    PsiFile file = GotoCommand.findFile(myProject, path);
    Document document = PsiDocumentManager.getInstance(myProject).getDocument(file);
    int offset = Main.offsetOf(document, args.get(1), USAGE);

    PsiElement target = findTarget(file, offset);
    if (target == null) {
      System.err.println("Cannot search for usages: position the caret on an element to find usages for");
      return 1;
    }
    FindUsagesHandler handler = ((FindManagerImpl)FindManager.getInstance(myProject)).getFindUsagesManager().getFindUsagesHandler(target, false);
    if (handler == null) {
      System.err.println("Find Usages cancelled");
      return 1;
    }
    // The handler's default options are used with no options dialog, whereas the IDE's Find Usages
    // action can first let the user change them in a dialog.
    FindUsagesOptions options = handler.getFindUsagesOptions(null);
    List<UsageInfo> usages = new ArrayList<>();
    handler.processElementUsages(handler.getPsiElement(), usage -> {
      usages.add(usage);
      return true;
    }, options);

    List<UsageTypeProvider> typeProviders = UsageTypeProvider.EP_NAME.getExtensionList();
    List<UsageGroupingRule> groupingRules = new ArrayList<>();
    for (PackageGroupRuleProvider provider : PackageGroupRuleProvider.EP_NAME.getExtensionList()) {
      // the printed list stands apart from a tool window: the rules are asked for detached mode
      UsageGroupingRule rule = provider.getUsageGroupingRule(myProject, true);
      if (rule != null) groupingRules.add(rule);
    }

    List<Line> lines = new ArrayList<>();
    Set<String> seen = new HashSet<>();
    Map<PsiFile, LineIndex> lineIndexes = new LinkedHashMap<>();
    for (UsageInfo usage : usages) {
      PsiElement element = usage.getElement();
      PsiFile usageFile = element != null ? element.getContainingFile() : null;
      TextRange rangeInElement = usage.getRangeInElement();
      if (usageFile == null || rangeInElement == null) continue;
      int usageOffset = element.getTextRange().getStartOffset() + rangeInElement.getStartOffset();
      String location = relativePath(usageFile);
      if (!seen.add(location + ":" + usageOffset)) continue;
      String text = usageFile.getText();
      LineIndex lineIndex = lineIndexes.computeIfAbsent(usageFile, f -> new LineIndex(text));
      int lineStart = text.lastIndexOf('\n', Math.max(usageOffset - 1, 0)) + 1;
      if (usageOffset == 0) lineStart = 0;
      int lineEnd = text.indexOf('\n', usageOffset);
      String lineText = text.substring(lineStart, lineEnd < 0 ? text.length() : lineEnd).trim();
      String type = usageType(element, typeProviders).toString();
      String group = group(usage, groupingRules);
      lines.add(new Line(group, location, usageOffset, location + ":" + lineIndex.at(usageOffset) + "  " + type + "  " + lineText));
    }

    if (lines.isEmpty()) {
      System.out.println("No usages of " + describe(target) + " found");
      return 0;
    }
    lines.sort(Comparator.comparing((Line l) -> l.group == null ? "" : l.group).thenComparing(l -> l.path).thenComparingInt(l -> l.offset));
    String currentGroup = null;
    for (Line line : lines) {
      if (line.group != null && !line.group.equals(currentGroup)) {
        currentGroup = line.group;
        System.out.println(currentGroup);
      }
      System.out.println((line.group != null ? "  " : "") + line.text);
    }
    return 0;
  }

  /** As the editor's Find Usages does: the named element whose name is under the caret, else the target of the reference there. */
  @Nullable
  private static PsiElement findTarget(@NotNull PsiFile file, int offset) {
    for (int at : new int[]{offset, offset - 1}) {
      if (at < 0) continue;
      PsiElement leaf = file.findElementAt(at);
      if (leaf == null) continue;
      for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (!(e instanceof PsiNameIdentifierOwner)) continue;
        PsiElement identifier = ((PsiNameIdentifierOwner)e).getNameIdentifier();
        if (identifier != null && identifier.getTextRange().containsOffset(at)) return e;
      }
      PsiReference reference = file.findReferenceAt(at);
      PsiElement resolved = reference != null ? reference.resolve() : null;
      if (resolved != null) return resolved;
      // an element without a name identifier of its own (a package clause) that a factory can find usages for
      for (PsiElement e = leaf; e != null && !(e instanceof PsiFile); e = e.getParent()) {
        if (e instanceof PsiNamedElement) break;
        for (FindUsagesHandlerFactory factory : FindUsagesHandlerFactory.EP_NAME.getExtensionList()) {
          if (factory.canFindUsages(e)) return e;
        }
      }
    }
    return null;
  }

  @NotNull
  private UsageType usageType(@NotNull PsiElement element, @NotNull List<UsageTypeProvider> providers) {
    for (UsageTypeProvider provider : providers) {
      try {
        UsageType type = provider.getUsageType(element);
        if (type != null) return type;
      }
      catch (ProcessCanceledException e) {
        throw e;
      }
      catch (RuntimeException | LinkageError e) {
        report(provider, e);
      }
    }
    return UsageType.UNCLASSIFIED;
  }

  @Nullable
  private String group(@NotNull UsageInfo usage, @NotNull List<UsageGroupingRule> rules) {
    for (UsageGroupingRule rule : rules) {
      try {
        UsageGroup group = rule.getParentGroupFor(new UsageInfo2UsageAdapter(usage), new UsageTarget[0]);
        if (group != null) return group.getPresentableGroupText();
      }
      catch (ProcessCanceledException e) {
        throw e;
      }
      catch (RuntimeException | LinkageError e) {
        report(rule, e);
      }
    }
    return null;
  }

  private void report(@NotNull Object extension, @NotNull Throwable e) {
    String id = extension.getClass().getSimpleName();
    if (myReportedFailures.add(id + " " + e.getClass().getName())) {
      System.err.println(id + " failed: " + e);
      if (Boolean.getBoolean("idea.log.debug")) e.printStackTrace(System.err);
    }
  }

  @NotNull
  private String relativePath(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    if (virtualFile == null) return file.getName();
    String base = myProject.getBasePath();
    String path = virtualFile.getPath();
    if (base != null && path.startsWith(base + "/")) return path.substring(base.length() + 1);
    return path;
  }

  @NotNull
  private static String describe(@NotNull PsiElement target) {
    String name = target instanceof PsiNamedElement ? ((PsiNamedElement)target).getName() : null;
    return name != null ? "'" + name + "'" : target.toString();
  }

  private static final class Line {
    final String group;
    final String path;
    final int offset;
    final String text;

    Line(@Nullable String group, @NotNull String path, int offset, @NotNull String text) {
      this.group = group;
      this.path = path;
      this.offset = offset;
      this.text = text;
    }
  }
}
