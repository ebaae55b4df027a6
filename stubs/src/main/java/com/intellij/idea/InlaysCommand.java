// Stand-in for the host: the `inlays FILE [--off OPTION]...` command (the parameter name hints the editor shows in the file).
package com.intellij.idea;

import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.codeInsight.hints.Option;
import com.intellij.codeInspection.InspectionEngineWalker;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class InlaysCommand {
  private static final ExtensionPointName<Object> PARAMETER_NAME_HINTS_EP = ExtensionPointName.create("com.intellij.codeInsight.parameterNameHints");

  private final Project myProject;
  private final Set<String> myReportedFailures = new HashSet<>();

  InlaysCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    Path path = Main.argumentPath(args.isEmpty() ? null : args.get(0));
    Set<String> disabledOptions = new HashSet<>();
    for (int i = 1; i < args.size(); i++) {
      if (args.get(i).equals("--off") && i + 1 < args.size()) disabledOptions.add(args.get(++i));
      else throw new Main.CommandLineException("usage: inlays FILE [--off OPTION_ID]...");
    }
    PsiFile file = GotoCommand.findFile(myProject, path);

    String language = file.getLanguage().getID();
    List<InlayInfo> hints = new ArrayList<>();
    List<PsiElement> elements = InspectionEngineWalker.collect(file);
    for (ExtensionBean bean : PARAMETER_NAME_HINTS_EP.getBeans()) {
      if (!language.equals(bean.getAttribute("language"))) continue;
      Object instance = InspectCommand.createExtension(bean);
      if (!(instance instanceof InlayParameterHintsProvider)) continue;
      InlayParameterHintsProvider provider = (InlayParameterHintsProvider)instance;
      for (Option option : provider.getSupportedOptions()) option.set(!disabledOptions.contains(option.getId()) && option.getDefaultValue());
      List<Pattern> blackList = new ArrayList<>();
      for (String pattern : provider.getDefaultBlackList()) blackList.add(globPattern(pattern));
      String id = provider.getClass().getSimpleName();
      for (PsiElement element : elements) {
        try {
          if (!element.isValid()) continue;
          List<InlayInfo> elementHints = provider.getParameterHints(element);
          if (elementHints.isEmpty()) continue;
          // as the editor does: hints of a call to a black-listed method are not shown
          HintInfo info = provider.getHintInfo(element);
          if (info instanceof HintInfo.MethodInfo && isBlackListed((HintInfo.MethodInfo)info, blackList)) continue;
          if (info instanceof HintInfo.OptionInfo && !((HintInfo.OptionInfo)info).isOptionEnabled()) continue;
          hints.addAll(elementHints);
        }
        catch (ProcessCanceledException e) {
          throw e;
        }
        catch (RuntimeException | LinkageError e) {
          if (myReportedFailures.add(id + " " + e.getClass().getName())) {
            System.err.println(id + " failed on " + element + ": " + e);
            if (Boolean.getBoolean("idea.log.debug")) e.printStackTrace(System.err);
          }
        }
      }
    }

    hints.sort(Comparator.comparingInt(InlayInfo::getOffset));
    LineIndex lines = new LineIndex(file.getText());
    for (InlayInfo hint : hints) {
      System.out.println(lines.at(hint.getOffset()) + "  " + hint.getText());
    }
    return 0;
  }

  private static boolean isBlackListed(@NotNull HintInfo.MethodInfo info, @NotNull List<Pattern> blackList) {
    for (Pattern pattern : blackList) {
      if (pattern.matcher(info.getMethodPresentation()).matches() || pattern.matcher(info.getFullyQualifiedName()).matches()) return true;
    }
    return false;
  }

  @NotNull
  private static Pattern globPattern(@NotNull String pattern) {
    StringBuilder regex = new StringBuilder();
    for (String part : pattern.split("\\*", -1)) {
      if (regex.length() > 0 || pattern.startsWith("*")) regex.append(".*");
      regex.append(Pattern.quote(part));
    }
    return Pattern.compile(regex.toString());
  }
}
